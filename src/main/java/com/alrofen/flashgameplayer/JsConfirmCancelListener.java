package com.alrofen.flashgameplayer;

import android.content.DialogInterface;
import android.webkit.JsResult;

final class JsConfirmCancelListener implements DialogInterface.OnClickListener {
    private JsResult result;

    JsConfirmCancelListener(PlayerChromeClient chromeclient, JsResult result) {
        this.result = result;
    }

    /**
     * Answers the page's confirm() with false.
     */
    public final void onClick(DialogInterface dialog, int which) {
        result.cancel();
    }
}
