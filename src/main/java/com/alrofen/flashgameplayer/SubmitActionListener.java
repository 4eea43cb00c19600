/*
 * Keyboard action handler for the URL field. On the Done action it trims the text and passes it to
 * MainActivity.navigateTo.
 */
package com.alrofen.flashgameplayer;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

/**
 * 与URL输入框关联的回调事件，点击确定后，加载该URL
 */
final class SubmitActionListener implements TextView.OnEditorActionListener {
    private MainActivity activity;
    private EditText text;

    SubmitActionListener(MainActivity activity, EditText text) {
        this.activity = activity;
        this.text = text;
    }

    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            activity.navigateTo(text.getText().toString().trim());
        }
        // Returning false leaves the event unconsumed even after navigating, so the default Done
        // handling still runs.
        return false;
    }
}
