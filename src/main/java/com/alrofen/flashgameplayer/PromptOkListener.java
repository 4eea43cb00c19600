/*
 * Answers a Gecko text prompt with what the user typed, or with the default value when the field
 * is left empty.
 */
package com.alrofen.flashgameplayer;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;

import org.mozilla.gecko.GeckoView.PromptResult;

final class PromptOkListener implements DialogInterface.OnClickListener {
	private EditText text;
	private String promptValue;
	private PromptResult result;
	PromptOkListener(GeckoChromeDelegate delegate, EditText inputText, String promptValue, PromptResult result) {
		text = inputText;
		this.promptValue = promptValue;
		this.result = result;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		String str = text.getText().toString();
		// For example, with the default Bob, a blank field sends Bob, while typing Al sends Al.
		if (TextUtils.isEmpty(str))
			str = promptValue;
		result.confirmWithValue(str);
	}

}
