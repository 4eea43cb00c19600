/*
 * Saves the current game controller layout as a new named profile when the name dialog is
 * confirmed. The trimmed name must be non-empty and not already stored, or a message dialog
 * explains and nothing changes. On success the profile is stored, the app is told it is in the
 * foreground and edit mode ends.
 */
package com.alrofen.flashgameplayer;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import com.alrofen.flashgameplayer.util.ProfileStore;

final class PlayerNewProfileSaveListener implements DialogInterface.OnClickListener {
	private PlayerActivityNew activity;
	private EditText text;
	PlayerNewProfileSaveListener(PlayerActivityNew activity, EditText text) {
		this.activity = activity;
		this.text = text;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Because the name is trimmed, a name of only spaces counts as empty.
		String name = text.getText().toString().trim();
		if (TextUtils.isEmpty(name)) {
			new AlertDialog.Builder(activity).setMessage(activity.getString(R.string.must_have_a_name)).setPositiveButton(activity.getString(R.string.ok), null).show();
			return;
		} else {
			if (ProfileStore.getInstance().hasProfile(name)) {
				new AlertDialog.Builder(activity).setMessage(activity.getString(R.string.profiles_already_exists)).setPositiveButton(activity.getString(R.string.ok), null).show();
				return;
			} else {
				activity.currentProfile  = new Profile(name);
				// The profile holds references to the controller's own pad and items, not copies,
				// so later edits to either show in both.
				activity.currentProfile.settings = activity.gameController.pad;
				activity.currentProfile.items = activity.gameController.items;
				if (!ProfileStore.getInstance().addProfile(this.activity.currentProfile)) {
					Toast.makeText(this.activity, "Sorry, Error while touch the profile database!", Toast.LENGTH_LONG).show();
				}
				PlayerActivityNew.notifyAppForeground();
				this.activity.gameController.setEditMode(false);
			}
		}
	}
	
}
