/*
 * Shows Gecko page loading on the player activity's progress bar in fixed steps. The bar reads 20
 * when a page starts, 50 when its title arrives, 80 when it is shown and 100 when it stops, and it
 * is then hidden. The delegate also records the current URL and applies environment settings once
 * a page is shown.
 */
package com.alrofen.flashgameplayer;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import org.mozilla.gecko.GeckoView;

final class GeckoContentDelegate implements GeckoView.ContentDelegate {
	private PlayerActivityNew activity;
	GeckoContentDelegate(PlayerActivityNew activity) {
		this.activity = activity;
	}

	@Override
	public void onPageShow(GeckoView view, GeckoView.Browser browser) {
		activity.progressBar.setProgress(80);
		activity.applyEnvSettings();
		Log.d("FlashGame", "onPageShow");
	}

	@Override
	public void onPageStart(GeckoView view, GeckoView.Browser browser, String url) {
		// Each page start overwrites the activity's url.
		activity.url = url;
		activity.progressBar.setProgress(20);
		activity.progressBar.setVisibility(View.VISIBLE);
		Log.d("FlashGame", "onPageStart");
	}

	@Override
	public void onPageStop(GeckoView view, GeckoView.Browser browser, boolean success) {
		activity.progressBar.setProgress(100);
		activity.progressBar.setVisibility(View.GONE);
		// The toast reads Loading Done:Success or Loading Done:Failed.
		Toast.makeText(activity, "Loading Done:" + (success ? "Success" : "Failed"), Toast.LENGTH_SHORT).show();
		Log.d("FlashGame", "onPageStop");
	}

	@Override
	public void onReceivedFavicon(GeckoView view, GeckoView.Browser browser, String url, int size) {
		Log.d("FlashGame", "onReceivedFavicon");
	}

	@Override
	public void onReceivedTitle(GeckoView view, GeckoView.Browser browser, String title) {
		activity.progressBar.setProgress(50);
		Toast.makeText(activity, title, Toast.LENGTH_SHORT).show();
		Log.d("FlashGame", "onReceivedTitle");
	}
}
