/*
 * Deletes the profile at the clicked list position once the user confirms, removing it from the
 * settings list and from ProfileStore.
 */
package com.alrofen.flashgameplayer;

import android.content.DialogInterface;
import android.widget.Toast;

import com.alrofen.flashgameplayer.util.ProfileStore;

final class ProfileDeleteListener implements DialogInterface.OnClickListener {
	private int position;
	private SettingsItemClickListener parent;
	
	ProfileDeleteListener(SettingsItemClickListener parent, int position) {
		this.position = position;
		this.parent = parent;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Profile profile = (Profile) parent.activity.profilesAdapter.getItem(position);
		// The list row is removed even when the store delete fails; a toast is the only report of
		// the failure.
		parent.activity.profilesAdapter.remove(profile);
		if (!ProfileStore.getInstance().deleteProfile(profile.name)) {
			Toast.makeText(parent.activity, "Sorry, Error while touch the profile database!", Toast.LENGTH_LONG).show();
		}
		// Deleting the last profile closes the profiles dialog.
		if (parent.activity.profilesAdapter.isEmpty()) {
			parent.activity.profilesDialog.dismiss();
		}
		
	}
	
}
