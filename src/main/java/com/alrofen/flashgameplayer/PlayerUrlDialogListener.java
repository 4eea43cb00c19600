/*
 * Trims the address typed in the URL dialog and opens it in the player when it looks like a web,
 * file or local path.
 */
package com.alrofen.flashgameplayer;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

final class PlayerUrlDialogListener implements DialogInterface.OnClickListener {
	private EditText text;
	private PlayerActivity activity;
	PlayerUrlDialogListener(PlayerActivity activity, EditText text) {
		this.activity = activity;
		this.text = text;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		String url = text.getText().toString().trim();
		if (url.startsWith("http://") || url.startsWith("https://")
				|| url.startsWith("file://") || url.startsWith("/")) {
			activity.openPlayerUrl(url);
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setMessage(activity.getString(R.string.input_valid_url)).setPositiveButton(activity.getString(R.string.ok), null).show();
		}
	}
	
}
