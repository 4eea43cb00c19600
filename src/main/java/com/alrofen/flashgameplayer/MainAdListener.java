/*
 * Shows the main screen's banner adView once an ad loads. When loading fails the view is set to
 * GONE, so it leaves no empty space.
 */
package com.alrofen.flashgameplayer;

import android.view.View;

import com.google.android.gms.ads.AdListener;

/**
 * 广告加载回调事件
 */
final class MainAdListener extends AdListener {
    private MainActivity activity;

    MainAdListener(MainActivity activity) {
        this.activity = activity;
    }

    public final void onAdFailedToLoad(int errorCode) {
        activity.adView.setVisibility(View.GONE);
    }

    public final void onAdLoaded() {
        activity.adView.setVisibility(View.VISIBLE);
    }
}
