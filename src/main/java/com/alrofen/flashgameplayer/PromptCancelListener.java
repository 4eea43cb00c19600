/*
 * Cancels the Gecko prompt's result when its No button is pressed, so the page's prompt call ends
 * without a value.
 */
package com.alrofen.flashgameplayer;

import android.content.DialogInterface;

import org.mozilla.gecko.GeckoView.PromptResult;

final class PromptCancelListener implements DialogInterface.OnClickListener {
	private PromptResult result;
	PromptCancelListener(GeckoChromeDelegate delegate, PromptResult result) {
		this.result = result;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		result.cancel();
	}

}
