/*
 * Builds a default ad request with nothing extra set.
 */
package com.alrofen.flashgameplayer.util;

import com.google.android.gms.ads.AdRequest;

/**
 * 广告请求工具类
 */
public final class AdRequestFactory {

    public static AdRequest createRequest() {
        return new AdRequest.Builder().build();
    }
}
