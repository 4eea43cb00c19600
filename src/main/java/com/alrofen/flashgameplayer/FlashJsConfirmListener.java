/*
 * Dialog click handler that confirms the JavaScript dialog result it holds, so the page's waiting
 * call returns.
 */
package com.alrofen.flashgameplayer;

import android.content.DialogInterface;
import android.webkit.JsResult;

final class FlashJsConfirmListener implements DialogInterface.OnClickListener {
	JsResult result;
	FlashJsConfirmListener(FlashWebChromeClient client, JsResult result) {
		this.result = result;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		result.confirm();
	}

}
