/*
 * Closes the dialog, clears loadPending so finished loads stop running the HTML capture, and
 * restores lastUrl in the address field, reloading it only when exitRequested is set.
 */
package com.alrofen.flashgameplayer;

import android.content.DialogInterface;

final class ReloadDialogListener implements DialogInterface.OnClickListener {
	private FlashDwonloaderActivity activity;
	ReloadDialogListener(FlashDwonloaderActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		this.activity.loadPending = false;
		this.activity.urlInput.setText(this.activity.lastUrl);
		if (this.activity.exitRequested) {
			this.activity.webView.stopLoading();
			this.activity.webView.loadUrl(this.activity.lastUrl);
		}
	}
	
}
