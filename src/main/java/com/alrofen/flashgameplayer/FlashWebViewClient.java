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
	final FlashDwonloaderActivity app;
	FlashWebViewClient(FlashDwonloaderActivity app) {
		this.app = app;
	}
	
	// Records html/htm requests other than the current page as possible iframes.
    private WebResourceResponse handleIframe(String url) {
		if (this.app.currentUrl.equals(url)) return null;
    	if (url.endsWith("html") || url.endsWith("htm")) {
    		Log.d("FlashGame", "Find IFrame:"+url);
    		synchronized (this.app.foundList) {
    			this.app.foundList.add(url);
    		}
    	}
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
    
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
    	String url = request.getUrl().toString();
        return handleIframe(url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
		Log.d("FlashGame", "shouldOverrideUrlLoading:"+url);
		
		this.app.saveUrl(url);
		this.app.clearResults();
		this.app.webView.stopLoading();
    	this.app.webView.loadUrl(url);
		this.app.urlInput.setText(url);
		
		return true;
    }
    
    @Override
    public void onPageFinished(WebView view, String url) {
    	this.app.loadingProgress.setVisibility(View.GONE);
    	if (this.app.loadPending)
    		this.app.webView.loadUrl("javascript:window.HTMLOUT.processHTML(document.documentElement.outerHTML);");
    }
    
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    	this.app.loadingProgress.setProgress(0);
    	this.app.loadingProgress.setVisibility(View.VISIBLE);
    }
    
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
    	if (this.app.loadPending)
    		this.app.webView.loadUrl("javascript:window.HTMLOUT.processHTML(document.documentElement.outerHTML);");
    	super.onReceivedError(view, request, error);
    }
    
    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
    	FlashSslProceedListener listener = new FlashSslProceedListener(this, handler);
    	AlertDialog.Builder builder = new AlertDialog.Builder(this.app.activity);
    	builder.setTitle(this.app.getString(R.string.ssl_error_note)).setMessage(this.app.getString(R.string.ssl_error_msg)).
    		setPositiveButton(this.app.getString(R.string.yes), listener).setNegativeButton(this.app.getString(R.string.no), null).show();
    }

}
