package com.alrofen.flashgameplayer;

import android.view.View;

import com.google.android.gms.ads.AdListener;

final class PlayerAdListener2 extends AdListener {
	private PlayerActivityNew activity;
	PlayerAdListener2(PlayerActivityNew activity) {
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
