/*
 * Routes WebView page events into the downloader activity. Console output goes to the log, and
 * location requests and script alerts and confirms become native dialogs. Load progress drives the
 * activity's progress bar. Dialogs are built on the activity's activity field, and small listener
 * classes settle each JsResult.
 */
package com.alrofen.flashgameplayer;

import android.app.AlertDialog;
import android.content.DialogInterface;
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
    	// Returning true marks the message as handled, so WebView does not log it again.
    	return true;
    }
    
    @Override 
    public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) { 
       // Asks the user; the answer holds for this request only
       DialogInterface.OnClickListener answer = new DialogInterface.OnClickListener() {
           public void onClick(DialogInterface dialog, int which) {
               // Any button other than Yes, including No, denies the request.
               callback.invoke(origin, which == DialogInterface.BUTTON_POSITIVE, false);
           }
       };
       new AlertDialog.Builder(activity.activity).setMessage(activity.getString(R.string.allow_location, origin))
	           .setPositiveButton(activity.getString(R.string.yes), answer)
	           .setNegativeButton(activity.getString(R.string.no), answer).show();
    } 
    
    @Override
    public void onProgressChanged(WebView view, int newProgress) {
    	activity.loadingProgress.setProgress(newProgress);
    }
    
    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
    	AlertDialog.Builder builder = new AlertDialog.Builder(activity.activity);
        // Back or a touch outside cancels the result, so the page's script is not left waiting on
        // the alert.
        builder.setMessage(message)
	           .setPositiveButton(activity.getString(R.string.ok), new JsAlertConfirmListener(this, result))
	           .setOnCancelListener(new JsConfirmCancelListener(this, result))
	           .show();
    	// Returning true tells WebView that the app shows the alert itself, and the page's script
    	// waits until the JsResult is confirmed or cancelled.
    	return true;
    }
    
    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
    	// One listener serves both Cancel and Back, so either way the page's confirm() call
    	// returns false.
    	JsConfirmCancelListener cancel = new JsConfirmCancelListener(this, result);
    	AlertDialog.Builder builder = new AlertDialog.Builder(activity.activity);
    	builder.setMessage(message)
	           .setPositiveButton(activity.getString(R.string.ok), new FlashJsConfirmListener(this, result))
	           .setNegativeButton(activity.getString(R.string.cancel), cancel)
	           .setOnCancelListener(cancel)
	           .show();
    	return true;
    }

}
