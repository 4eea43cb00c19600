/*
 * Switches the player screen's banner adView to visible after a successful load and to INVISIBLE
 * on failure. INVISIBLE hides the view but keeps its space, so the layout does not shift.
 */
package com.alrofen.flashgameplayer;

import android.view.View;

import com.google.android.gms.ads.AdListener;

/**
 * 游戏加载广告回调事件
 */
final class PlayerAdListener extends AdListener {
    private PlayerActivity activity;

    PlayerAdListener(PlayerActivity activity) {
        this.activity = activity;
    }

    public final void onAdFailedToLoad(int errorCode) {
        activity.adView.setVisibility(View.INVISIBLE);
    }

    public final void onAdLoaded() {
        activity.adView.setVisibility(View.VISIBLE);
    }
}
