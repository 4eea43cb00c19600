/*
 * Asks for confirmation before deleting a tapped profile: Yes hands the row position to
 * ProfileDeleteListener, and No only closes the prompt.
 */
package com.alrofen.flashgameplayer;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

final class SettingsItemClickListener implements AdapterView.OnItemClickListener {
	final SettingsActivity activity;
	SettingsItemClickListener(SettingsActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position is fixed here, so the Yes handler deletes whatever row is at that index
		// when it runs.
		ProfileDeleteListener listener = new ProfileDeleteListener(this, position);
		AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
		builder.setMessage(this.activity.getString(R.string.delete_profiles_note)).setPositiveButton(this.activity.getString(R.string.yes), listener).
			setNegativeButton(this.activity.getString(R.string.no), null).show();
	}
}
