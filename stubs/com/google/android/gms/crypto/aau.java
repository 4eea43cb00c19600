// Stand-in for the ad library's configuration flag: a named value with its default.
package com.google.android.gms.crypto;

public final class aau {
    private final String b;
    private final Object c;

    private aau(String key, Object defaultValue) {
        b = key;
        c = defaultValue;
    }

    public static aau a(String key, Integer defaultValue) {
        return new aau(key, defaultValue);
    }
}
