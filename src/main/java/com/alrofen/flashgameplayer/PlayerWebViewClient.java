/*
 * WebViewClient for the player screen. It drives the activity's loadingProgress bar around each
 * page load, asks the user before continuing past an SSL error, and keeps link navigation inside
 * the activity's own webView.
 */
package com.alrofen.flashgameplayer;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Flash播放网页在安卓系统中的客户端浏览器
 */
final class PlayerWebViewClient extends WebViewClient {
    final PlayerActivity activity;

    PlayerWebViewClient(PlayerActivity activity) {
        this.activity = activity;
    }

    /**
     * The bar restarts at 0 for every page load.
     */
    public final void onPageStarted(WebView webview, String url, Bitmap bitmap) {
        activity.loadingProgress.setProgress(0);
        activity.loadingProgress.setVisibility(View.VISIBLE);
    }

    public final void onLoadResource(WebView webview, String url) {
    }

    public final void onPageFinished(WebView webview, String url) {
        // The bar is hidden once the page finishes; onPageStarted shows it again for the next
        // load.
        activity.loadingProgress.setVisibility(View.GONE);
    }

    public final void onReceivedSslError(WebView webview, SslErrorHandler sslerrorhandler, SslError sslerror) {
        // Yes hands the handler to SslProceedListener. No has a null listener and only closes the
        // dialog.
        android.content.DialogInterface.OnClickListener yes = new SslProceedListener(this, sslerrorhandler);
        (new android.app.AlertDialog.Builder(activity)).setTitle(activity.getString(R.string.ssl_error_note))
                .setMessage(activity.getString(R.string.ssl_error_msg))
                .setPositiveButton(activity.getString(R.string.yes), yes)
                .setNegativeButton(activity.getString(R.string.no), null).show();
    }

    public final boolean shouldOverrideUrlLoading(WebView webview, String url) {
        // Returning true tells WebView not to load the URL itself, so the current load is stopped
        // and the URL is loaded explicitly into activity.webView.
        activity.webView.stopLoading();
        activity.webView.loadUrl(url);
        return true;
    }
}
