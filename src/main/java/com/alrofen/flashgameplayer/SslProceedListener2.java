package com.alrofen.flashgameplayer;

import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

final class SslProceedListener2 implements DialogInterface.OnClickListener {
	private FlashWebViewClient client;
	private SslErrorHandler handler;
	SslProceedListener2(FlashWebViewClient client, SslErrorHandler handler) {
		this.client = client;
		this.handler = handler;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.client.app.setSslErrorEverOccurred(true);
		handler.proceed();
	}
	
}
