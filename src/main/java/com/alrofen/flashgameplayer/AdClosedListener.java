/*
 * When the interstitial ad is closed, this listener loads a fresh ad request into the activity's
 * interstitialAd. If the activity holds a pendingIntent, it then starts that screen.
 */
package com.alrofen.flashgameplayer;

import com.google.android.gms.ads.AdListener;
import com.alrofen.flashgameplayer.util.AdRequestFactory;

/**
 * 插页广告关闭回调事件
 */
final class AdClosedListener extends AdListener {
    private MainActivity activity;

    AdClosedListener(MainActivity activity) {
        this.activity = activity;
    }

    public final void onAdClosed() {
        super.onAdClosed();
        activity.interstitialAd.loadAd(AdRequestFactory.createRequest());

        // 启动等待中的界面
        if (activity.pendingIntent != null){
            activity.startActivity(activity.pendingIntent);
        }
    }
}
