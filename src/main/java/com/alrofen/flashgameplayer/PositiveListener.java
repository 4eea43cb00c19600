/*
 * Starts a single scan of the current page. It marks a load pending, shows the progress indicator
 * and the dialog, and asks the page to send its full markup to processHTML.
 */
package com.alrofen.flashgameplayer;

import android.content.DialogInterface;
import android.view.View;

// method 1: scans the page as it is now
final class PositiveListener implements DialogInterface.OnClickListener {
	private FlashDwonloaderActivity activity;
	PositiveListener(FlashDwonloaderActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.activity.lastUrl = this.activity.currentUrl;
		// False makes processHTML hide the indicator after this one scan instead of walking
		// recorded frames.
		this.activity.exitRequested = false;
		this.activity.loadPending = true;
		this.activity.runningIndicator.setVisibility(View.VISIBLE);
		this.activity.dialog.show();
		this.activity.webView.loadUrl("javascript:window.HTMLOUT.processHTML(document.documentElement.outerHTML);");
	}
	
}
