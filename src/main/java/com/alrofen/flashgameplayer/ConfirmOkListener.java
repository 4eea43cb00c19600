/*
 * Confirms the stored Gecko PromptResult when a confirm dialog's Yes button is pressed, so the
 * page's confirm call reports acceptance.
 */
package com.alrofen.flashgameplayer;

import android.content.DialogInterface;

import org.mozilla.gecko.GeckoView.PromptResult;

final class ConfirmOkListener implements DialogInterface.OnClickListener {
	private PromptResult result;
	ConfirmOkListener(GeckoChromeDelegate delegate, PromptResult result) {
		this.result = result;
	}

	@Override
	public void onClick(DialogInterface d, int w) {
		result.confirm();
	}

}
