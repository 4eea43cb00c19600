/*
 * Confirms the stored Gecko PromptResult when an alert's OK button is pressed, so the page's
 * script can continue.
 */
package com.alrofen.flashgameplayer;

import android.content.DialogInterface;

import org.mozilla.gecko.GeckoView.PromptResult;

final class AlertOkListener implements DialogInterface.OnClickListener {
	private PromptResult result;
	AlertOkListener(GeckoChromeDelegate delegate, PromptResult result) {
		this.result = result;
	}

	@Override
	public void onClick(DialogInterface d, int w) {
		result.confirm();
	}

}
