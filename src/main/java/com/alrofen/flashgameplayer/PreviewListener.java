/*
 * Opens the chosen swf URL in one of two player activities, picked by the isNewEngine flag in the
 * "env" preferences.
 */
package com.alrofen.flashgameplayer;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

// opens the swf in the player the engine setting picks
final class PreviewListener implements DialogInterface.OnClickListener {
	private FlashDwonloaderActivity activity;
	private String url;
	PreviewListener(FlashDwonloaderActivity activity, String url) {
		this.activity = activity;
		this.url = url;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		boolean newEngine = this.activity.getSharedPreferences("env", Context.MODE_PRIVATE)
				.getBoolean("isNewEngine", Build.VERSION.SDK_INT >= 19);
		Intent intent = new Intent(this.activity, newEngine ? PlayerActivityNew.class : PlayerActivity.class);
		intent.putExtra("just_finish", true);
		intent.setData(Uri.parse(this.url));
		this.activity.startActivity(intent);
	}
	
}
