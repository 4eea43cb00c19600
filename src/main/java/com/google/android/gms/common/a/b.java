package com.google.android.gms.common.a;

import com.google.android.gms.crypto.aau;

public final class b
{
    // Default limits for the common stats flags
    static
    {
        aau.a("gms:common:stats:max_num_of_events", Integer.valueOf(100));
        aau.a("gms:common:stats:max_chunk_size", Integer.valueOf(100));
    }
}
