/*
 * Shows the activity's ad view only once an ad has loaded, and sets it to GONE when loading fails
 * so it keeps no empty space.
 */
package com.alrofen.flashgameplayer;

import android.view.View;

import com.google.android.gms.ads.AdListener;

final class FlashAdListener extends AdListener {
	private FlashDwonloaderActivity activity;
	FlashAdListener(FlashDwonloaderActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onAdFailedToLoad(int errorCode) {
		this.activity.adView.setVisibility(View.GONE);
	}

	@Override
	public void onAdLoaded() {
		this.activity.adView.setVisibility(View.VISIBLE);
	}

}
