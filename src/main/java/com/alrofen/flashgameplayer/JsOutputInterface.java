package com.alrofen.flashgameplayer;

import android.view.View;
import android.webkit.JavascriptInterface;

import java.util.ArrayList;

final class JsOutputInterface {
	private FlashDwonloaderActivity activity;
	JsOutputInterface(FlashDwonloaderActivity activity) {
		this.activity = activity;
	}

	// the page sends its html here; adds the new flash urls, then walks on to the next frame
	@JavascriptInterface
	public void processHTML(final String html) {
		this.activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ArrayList urls = FlashDwonloaderActivity.extractFlashUrls(activity.currentUrl, html);
				if (urls != null) {
					for (Object url : urls) {
						if (activity.flashUrls.add(url)) {
							activity.flashAdapter.add(url);
						}
					}
				}
				if (!(activity.exitRequested && loadNextFrame(activity))) {
					activity.runningIndicator.setVisibility(View.GONE);
				}
			}
		});
	}

	// loads the next recorded frame as the current url; when none is left, the page is current again and it is false
	static boolean loadNextFrame(FlashDwonloaderActivity activity) {
		String frame = null;
		synchronized (activity.foundList) {
			if (!activity.foundList.isEmpty()) {
				frame = (String) activity.foundList.remove(0);
			}
		}
		if (frame == null) {
			activity.currentUrl = activity.lastUrl;
			return false;
		}
		activity.currentUrl = frame;
		activity.webView.stopLoading();
		activity.webView.loadUrl(frame);
		return true;
	}

}
