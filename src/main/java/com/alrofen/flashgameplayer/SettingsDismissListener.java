/*
 * Closes the settings activity's profiles dialog on a button click, whichever dialog delivered the
 * click.
 */
package com.alrofen.flashgameplayer;

import android.content.DialogInterface;

final class SettingsDismissListener implements DialogInterface.OnClickListener {
	private SettingsActivity activity;
	SettingsDismissListener(SettingsActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.activity.profilesDialog.dismiss();
	}
	
}
