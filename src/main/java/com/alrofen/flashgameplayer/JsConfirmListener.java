/*
 * Yes-button handler for a page confirm dialog. It confirms the JsResult, so the page's confirm()
 * call returns true.
 */
package com.alrofen.flashgameplayer;

import android.content.DialogInterface;
import android.webkit.JsResult;

final class JsConfirmListener implements DialogInterface.OnClickListener {
    private JsResult result;

    JsConfirmListener(PlayerChromeClient chromeclient, JsResult result) {
        this.result = result;
    }

    public final void onClick(DialogInterface dialog, int which) {
        result.confirm();
    }
}
