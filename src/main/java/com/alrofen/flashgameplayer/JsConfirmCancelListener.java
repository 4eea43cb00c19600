package com.alrofen.flashgameplayer;

import android.content.DialogInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;

final class JsConfirmCancelListener implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener {
    private JsResult result;

    JsConfirmCancelListener(WebChromeClient chromeclient, JsResult result) {
        this.result = result;
    }

    /**
     * Answers the page's confirm() with false.
     */
    public final void onClick(DialogInterface dialog, int which) {
        result.cancel();
    }

    /**
     * Back or a touch outside cancels the page's dialog, so its script resumes.
     */
    public final void onCancel(DialogInterface dialog) {
        result.cancel();
    }
}
