/*
 * Turns Gecko page prompts into AlertDialogs on the player activity. Alerts, confirms and text
 * prompts each get button listeners that settle the PromptResult, and Back or a touch outside
 * cancels it. onReady runs the activity's Gecko setup the first time the view reports ready,
 * guarded by a flag on the app object.
 */
package com.alrofen.flashgameplayer;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.EditText;

import org.mozilla.gecko.GeckoView;
import org.mozilla.gecko.GeckoView.MessageResult;
import org.mozilla.gecko.GeckoView.PromptResult;

final class GeckoChromeDelegate implements GeckoView.ChromeDelegate {
	private PlayerActivityNew activity;
	GeckoChromeDelegate(PlayerActivityNew activity) {
		this.activity = activity;
	}

	@Override
	public void onAlert(GeckoView view, GeckoView.Browser browser,
			String message, PromptResult result) {
		Log.d("FlashGame", "HTML:" + message);
		new AlertDialog.Builder(activity).setMessage(message)
				.setPositiveButton(R.string.ok, new AlertOkListener(this, result))
				.setOnCancelListener(new ConfirmCancelListener(this, result)).show();
	}

	@Override
	public void onConfirm(GeckoView view, GeckoView.Browser browser,
			String message, PromptResult result) {
		// The same cancel listener handles both No and Back, so both cancel the result.
		ConfirmCancelListener cancel = new ConfirmCancelListener(this, result);
		new AlertDialog.Builder(activity).setMessage(message)
				.setPositiveButton(R.string.yes, new ConfirmOkListener(this, result))
				.setNegativeButton(R.string.no, cancel).setOnCancelListener(cancel)
				.show();

	}

	@Override
	public void onDebugRequest(GeckoView view, PromptResult result) {
	}

	@Override
	public void onPrompt(GeckoView view, GeckoView.Browser browser,
			String message, String promptValue, PromptResult result) {
		EditText inputText = new EditText(activity);
		if (!TextUtils.isEmpty(promptValue)) {
			// The default value is shown as a hint, not as text, so a blank field submits it
			// through PromptOkListener's fallback.
			inputText.setHint(promptValue);
		}
		inputText.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		new AlertDialog.Builder(activity).setMessage((message == null) ? "No Msg" : message).setView(inputText)
				.setPositiveButton(R.string.yes, new PromptOkListener(this, inputText, promptValue, result))
				.setNegativeButton(R.string.no, new PromptCancelListener(this, result))
				.setOnCancelListener(new ConfirmCancelListener(this, result))
				.show();
	}

	@Override
	public void onReady(GeckoView view) {
		// The flag is set before initGecko runs, so a repeated onReady call skips setup.
		if (!activity.app.isReady()) {
			activity.app.setReady(true);
			activity.initGecko();
		}
	}

	@Override
	public void onScriptMessage(GeckoView view, Bundle data, MessageResult result) {
	}
}
