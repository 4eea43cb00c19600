package com.alrofen.flashgameplayer;

import android.app.AlertDialog;
import android.util.Log;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class FlashWebChromeClient extends WebChromeClient{
	private FlashDwonloaderActivity activity;
	FlashWebChromeClient(FlashDwonloaderActivity activity) {
		this.activity = activity;
	}
	
    @Override 
    public boolean onConsoleMessage(ConsoleMessage msg) {
		Log.d("FlashGame", "onConsoleMessage:"+msg.message());
    	return true;
    }
    
    @Override 
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) { 
       // Grants the request of every origin and remembers it
       callback.invoke(origin, true, true); 
    } 
    
    @Override
    public void onProgressChanged(WebView view, int newProgress) {
    	activity.loadingProgress.setProgress(newProgress);
    }
    
    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
    	AlertDialog.Builder builder = new AlertDialog.Builder(activity.activity);
        builder.setMessage(message)
	           .setPositiveButton(activity.getString(R.string.ok), new JsAlertConfirmListener(this, result))
	           .show();
    	return true;
    }
    
    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
    	AlertDialog.Builder builder = new AlertDialog.Builder(activity.activity);
    	builder.setMessage(message)
	           .setPositiveButton(activity.getString(R.string.ok), new JsConfirmListener2(this, result))
	           .show();
    	return true;
    }

}
