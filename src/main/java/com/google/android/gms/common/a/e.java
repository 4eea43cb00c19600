package com.google.android.gms.common.a;

import android.support.v4.d.n;

public final class e
{
    private final long a;
    private final int b;
    private final n c;
    
    public e()
    {
        this.a = 60000L;
        this.b = 10;
        this.c = new n(10);
    }
    
    public e(int size, long millis)
    {
        this.a = millis;
        this.b = size;
        this.c = new n();
    }
}
