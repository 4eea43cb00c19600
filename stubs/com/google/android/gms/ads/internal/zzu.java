// Stand-in for the ad library's runtime holder: zzct() gives its flag store, where each flag reads
// as its default value.
package com.google.android.gms.ads.internal;

import com.google.android.gms.b.eh;

public final class zzu {
    private static final zzu a = new zzu();

    public static zzu zzct() {
        return a;
    }

    public Object a(eh flag) {
        return flag.a;
    }
}
