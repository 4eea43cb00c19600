/*
 * Holds a long, an int and a SimpleArrayMap set once by a constructor; the no-argument form uses
 * 60000, 10 and capacity 10.
 */
package com.google.android.gms.common.a;

import android.support.v4.util.SimpleArrayMap;

public final class e
{
    private final long a;
    private final int b;
    private final SimpleArrayMap c;
    
    public e()
    {
        this.a = 60000L;
        this.b = 10;
        this.c = new SimpleArrayMap(10);
    }
    
    public e(int size, long millis)
    {
        this.a = millis;
        this.b = size;
        this.c = new SimpleArrayMap();
    }
}
