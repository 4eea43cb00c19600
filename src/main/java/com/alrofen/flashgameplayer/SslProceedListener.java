/*
 * Yes-button handler for the SSL error dialog. It sets the player activity's ignore-SSL-errors
 * flag through the client's activity field, then lets the handler continue the current load.
 */
package com.alrofen.flashgameplayer;

import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

/**
 * 网络验证错误回调
 */
final class SslProceedListener implements DialogInterface.OnClickListener {
    private PlayerWebViewClient client;
    private SslErrorHandler handler;

    SslProceedListener(PlayerWebViewClient client, SslErrorHandler handler) {
        this.client = client;
        this.handler = handler;
    }

    public final void onClick(DialogInterface dialog, int which) {
        client.activity.setIgnoreSslErrors(true);
        handler.proceed();
    }
}
