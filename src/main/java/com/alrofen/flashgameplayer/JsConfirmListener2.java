package com.alrofen.flashgameplayer;

import android.content.DialogInterface;
import android.webkit.JsResult;

final class JsConfirmListener2 implements DialogInterface.OnClickListener {
	JsResult result;
	JsConfirmListener2(FlashWebChromeClient client, JsResult result) {
		this.result = result;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		result.confirm();
	}

}
