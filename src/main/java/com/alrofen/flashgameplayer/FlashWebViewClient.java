/*
 * Follows WebView navigation for the downloader activity. Each link is reloaded in the same view,
 * and its URL is saved and shown in the address field. Each request is checked for html pages that
 * may be iframes, and those are added to the activity's foundList. While loadPending is set, a
 * finished or failed load runs script that hands the page's full HTML to the HTMLOUT interface.
 */
package com.alrofen.flashgameplayer;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class FlashWebViewClient extends WebViewClient {
	final FlashDwonloaderActivity activity;
	FlashWebViewClient(FlashDwonloaderActivity activity) {
		this.activity = activity;
	}
	
	// Records html/htm requests other than the current page as possible iframes.
    private WebResourceResponse handleIframe(String url) {
		if (this.activity.currentUrl.equals(url)) return null;
    	if (url.endsWith("html") || url.endsWith("htm")) {
    		Log.d("FlashGame", "Find IFrame:"+url);
    		// WebView calls shouldInterceptRequest off the UI thread, so the shared list is locked
    		// while a URL is added.
    		synchronized (this.activity.foundList) {
    			this.activity.foundList.add(url);
    		}
    	}
		// Returning null lets WebView fetch the resource itself; nothing is replaced.
		return null;
	}
	
	@Override
	public void onLoadResource(WebView view, String url) {
        view.getHitTestResult();
		super.onLoadResource(view, url);
	}



	@Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        return handleIframe(url);
    }
    
    /**
     * WebView calls the String overload on older API levels and this one on newer levels, so both
     * funnel into handleIframe.
     */
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
    	String url = request.getUrl().toString();
        return handleIframe(url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
		Log.d("FlashGame", "shouldOverrideUrlLoading:"+url);
		
		this.activity.saveUrl(url);
		this.activity.clearResults();
		// The current load is stopped before the new URL starts, and returning true keeps WebView
		// from loading the URL a second time.
		this.activity.webView.stopLoading();
    	this.activity.webView.loadUrl(url);
		this.activity.urlInput.setText(url);
		
		return true;
    }
    
    @Override
    public void onPageFinished(WebView view, String url) {
    	this.activity.loadingProgress.setVisibility(View.GONE);
    	if (this.activity.loadPending)
    		this.activity.webView.loadUrl("javascript:window.HTMLOUT.processHTML(document.documentElement.outerHTML);");
    }
    
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    	this.activity.loadingProgress.setProgress(0);
    	this.activity.loadingProgress.setVisibility(View.VISIBLE);
    }
    
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
    	// The pending HTML capture also runs when an error is reported, not only when a page
    	// finishes.
    	if (this.activity.loadPending)
    		this.activity.webView.loadUrl("javascript:window.HTMLOUT.processHTML(document.documentElement.outerHTML);");
    	super.onReceivedError(view, request, error);
    }
    
    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
    	// Yes hands the handler to FlashSslProceedListener; No has no listener and only closes the
    	// dialog.
    	FlashSslProceedListener listener = new FlashSslProceedListener(this, handler);
    	AlertDialog.Builder builder = new AlertDialog.Builder(this.activity.activity);
    	builder.setTitle(this.activity.getString(R.string.ssl_error_note)).setMessage(this.activity.getString(R.string.ssl_error_msg)).
    		setPositiveButton(this.activity.getString(R.string.yes), listener).setNegativeButton(this.activity.getString(R.string.no), null).show();
    }

}
