/*
 * Yes-button handler for a page prompt dialog that answers the page with the text typed into the
 * dialog's EditText.
 */
package com.alrofen.flashgameplayer;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.webkit.JsPromptResult;
import android.widget.EditText;

final class JsPromptListener implements DialogInterface.OnClickListener {
    private JsPromptResult result;
    private EditText input;
    private String defaultValue;

    JsPromptListener(PlayerChromeClient chromeclient, EditText input, String defaultValue, JsPromptResult result) {
        this.input = input;
        this.defaultValue = defaultValue;
        this.result = result;
    }

    public final void onClick(DialogInterface dialog, int which) {
        String inputVal = input.getText().toString();
        // The default value appears only as a hint, so an empty field falls back to it: with
        // default "5" and nothing typed, "5" is confirmed. If defaultValue is also null, null is
        // passed to confirm.
        if (TextUtils.isEmpty(inputVal)) {
            inputVal = defaultValue;
        }
        result.confirm(inputVal);
    }
}
