/*
 * No-button handler for a page prompt dialog. Cancelling the JsPromptResult makes the page's
 * prompt() call return null.
 */
package com.alrofen.flashgameplayer;

import android.content.DialogInterface;
import android.webkit.JsPromptResult;

final class JsPromptCancelListener implements DialogInterface.OnClickListener {
    private JsPromptResult result;

    JsPromptCancelListener(PlayerChromeClient chromeclient, JsPromptResult result) {
        this.result = result;
    }

    public final void onClick(DialogInterface dialog, int which) {
        result.cancel();
    }
}
