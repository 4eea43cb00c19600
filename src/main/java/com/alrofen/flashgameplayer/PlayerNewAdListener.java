/*
 * Shows the activity's ad view when an ad loads and hides it when loading fails; INVISIBLE still
 * keeps its layout space.
 */
package com.alrofen.flashgameplayer;

import android.view.View;

import com.google.android.gms.ads.AdListener;

final class PlayerNewAdListener extends AdListener {
	private PlayerActivityNew activity;
	PlayerNewAdListener(PlayerActivityNew activity) {
		this.activity = activity;
	}
	@Override
	public void onAdFailedToLoad(int errorCode) {
		this.activity.adView.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onAdLoaded() {
		this.activity.adView.setVisibility(View.VISIBLE);
	}

}
