/*
 * Applies the profile picked from the list to the game controller, then closes the profile dialog
 * and redraws the controller.
 */
package com.alrofen.flashgameplayer;

import android.view.View;
import android.widget.AdapterView;

import java.util.List;

final class PlayerNewProfileItemClickListener implements AdapterView.OnItemClickListener {
	final private PlayerActivityNew activity;
	PlayerNewProfileItemClickListener(PlayerActivityNew activity) {
		this.activity = activity;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Row 0 is not a stored profile: it lays the pad out with layoutGamePad(false) instead of
		// loading saved settings.
		if (position == 0) {
			activity.layoutGamePad(false);
			activity.gameController.setVisibility(View.VISIBLE);
		} else {
			activity.currentProfile = (Profile) activity.profileAdapter.getItem(position);
			activity.gameController.setVisibility(View.VISIBLE);
			KeyBindingTarget saved = activity.currentProfile.settings;
			activity.gameController.pad.posX = saved.posX;
			activity.gameController.pad.setPosition(saved.posX, saved.posY);
			activity.gameController.loadPad(saved.size);
			activity.gameController.applyColor(saved.color);
			activity.gameController.pad.setKeys(saved.upKey, saved.downKey, saved.leftKey, saved.rightKey);
			activity.gameController.items.clear();
			// The profile's own button objects are added, not copies, so later edits on the
			// controller also change the profile's items.
			for (ButtonColorTarget target : (List<ButtonColorTarget>) activity.currentProfile.items) {
				activity.gameController.items.add(target);
			}
		}
		activity.profileDialog.dismiss();
		activity.gameController.invalidate();
	}
	
}
