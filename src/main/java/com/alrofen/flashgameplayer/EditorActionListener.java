/*
 * Maps the keyboard's Go action to the activity's Go button handler, passing null for the view,
 * and returns false so the action is not consumed.
 */
package com.alrofen.flashgameplayer;

import android.view.KeyEvent;
import android.widget.TextView;

final class EditorActionListener implements TextView.OnEditorActionListener {
	private FlashDwonloaderActivity activity;
	EditorActionListener(FlashDwonloaderActivity activity) {
		this.activity = activity;
	}
	@Override
	public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
		if (actionId == android.view.inputmethod.EditorInfo.IME_ACTION_GO) {
			this.activity.onGoClick(null);
		}
		return false;
	}
	
}
