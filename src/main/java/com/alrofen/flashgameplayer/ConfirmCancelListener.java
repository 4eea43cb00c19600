package com.alrofen.flashgameplayer;

import android.content.DialogInterface;

import org.mozilla.gecko.GeckoView.PromptResult;

final class ConfirmCancelListener implements DialogInterface.OnClickListener {
	private PromptResult result;
	ConfirmCancelListener(GeckoChromeDelegate delegate, PromptResult result) {
		this.result = result;
	}

	@Override
	public void onClick(DialogInterface d, int which) {
		result.cancel();
	}

}
