package com.alrofen.flashgameplayer;

import android.content.DialogInterface;
import android.view.View;

// method 2: loads and scans the frames the page requested, or the page itself when it has none
final class NeutralListener implements DialogInterface.OnClickListener {
	private FlashDwonloaderActivity activity;
	NeutralListener(FlashDwonloaderActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.activity.lastUrl = this.activity.currentUrl;
		this.activity.exitRequested = true;
		this.activity.loadPending = true;
		this.activity.runningIndicator.setVisibility(View.VISIBLE);
		this.activity.dialog.show();
		if (!JsOutputInterface.loadNextFrame(this.activity)) {
			this.activity.exitRequested = false;
			this.activity.webView.loadUrl("javascript:window.HTMLOUT.processHTML(document.documentElement.outerHTML);");
		}
	}
	
}
