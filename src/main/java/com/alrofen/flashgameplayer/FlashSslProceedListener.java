/*
 * Dialog handler for an SSL error: on click it records on the activity that an error was accepted,
 * then lets the web view continue loading.
 */
package com.alrofen.flashgameplayer;

import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

final class FlashSslProceedListener implements DialogInterface.OnClickListener {
	private FlashWebViewClient client;
	private SslErrorHandler handler;
	FlashSslProceedListener(FlashWebViewClient client, SslErrorHandler handler) {
		this.client = client;
		this.handler = handler;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.client.activity.setSslErrorEverOccurred(true);
		handler.proceed();
	}
	
}
