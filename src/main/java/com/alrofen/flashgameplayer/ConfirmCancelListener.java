package com.alrofen.flashgameplayer;

import android.content.DialogInterface;

import org.mozilla.gecko.GeckoView.PromptResult;

final class ConfirmCancelListener implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener {
	private PromptResult result;
	ConfirmCancelListener(GeckoChromeDelegate delegate, PromptResult result) {
		this.result = result;
	}

	@Override
	public void onClick(DialogInterface d, int which) {
		result.cancel();
	}

	// Back or a touch outside cancels the page's dialog, so its script resumes.
	@Override
	public void onCancel(DialogInterface d) {
		result.cancel();
	}

}
