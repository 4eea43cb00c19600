/*
 * OK-button handler for a page alert dialog. Confirming the JsResult lets the page's script
 * resume; the chrome client argument is not kept.
 */
package com.alrofen.flashgameplayer;

import android.content.DialogInterface;
import android.webkit.JsResult;

final class JsAlertListener implements DialogInterface.OnClickListener {
    private JsResult result;

    JsAlertListener(PlayerChromeClient chromeclient, JsResult result) {
        this.result = result;
    }

    public final void onClick(DialogInterface dialog, int which) {
        result.confirm();
    }
}
