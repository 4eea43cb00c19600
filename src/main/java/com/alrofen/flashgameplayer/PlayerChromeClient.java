/*
 * WebChromeClient for the player screen. It sends page load progress to the activity's progress
 * bar and replaces the page's alert, confirm and prompt dialogs with native AlertDialogs. Each
 * handler returns true, which tells WebView that the app will answer the result itself. Every way
 * out of such a dialog must therefore end in confirm or cancel, or the page's script stays
 * blocked. The buttons and the back/outside-cancel path each get a listener that holds the same
 * result.
 */
package com.alrofen.flashgameplayer;

import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;

final class PlayerChromeClient extends WebChromeClient {
    private PlayerActivity activity;

    PlayerChromeClient(PlayerActivity activity) {
        this.activity = activity;
    }

    public final void onProgressChanged(WebView webview, int newProgress) {
        activity.loadingProgress.setProgress(newProgress);
    }

    public final boolean onJsAlert(WebView webview, String url, String message, final JsResult result) {
        new AlertDialog.Builder(activity).setMessage(message)
                .setPositiveButton(R.string.ok, new JsAlertListener(this, result))
                .setOnCancelListener(new JsConfirmCancelListener(this, result)).show();
        return true;
    }

    public final boolean onJsConfirm(WebView webview, String url, String message, final JsResult result) {
        JsConfirmCancelListener cancel = new JsConfirmCancelListener(this, result);
        // One cancel listener serves both the No button and back/outside cancel, so either makes
        // the page's confirm() return false.
        new AlertDialog.Builder(activity).setMessage(message).setPositiveButton(R.string.yes,
                new JsConfirmListener(this, result)).setNegativeButton(R.string.no,
                cancel).setOnCancelListener(cancel).show();
        return true;
    }

    public final boolean onJsPrompt(WebView webview, String url, String message, String defaultValue,
                                    final JsPromptResult result) {
        final EditText input = new EditText(activity);

        // The default value is shown only as a hint, not as prefilled text; JsPromptListener uses
        // it when the field is left empty.
        if (!TextUtils.isEmpty(defaultValue)) {
            input.setHint(defaultValue);
        }
        input.setLayoutParams(new ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.MATCH_PARENT));

        new AlertDialog.Builder(activity).setMessage(message == null ? "No Msg" : message).setView(input)
                .setPositiveButton(R.string.yes, new JsPromptListener(this, input, defaultValue, result))
                .setNegativeButton(R.string.no, new JsPromptCancelListener(this, result))
                .setOnCancelListener(new JsConfirmCancelListener(this, result)).show();
        return true;
    }
}
