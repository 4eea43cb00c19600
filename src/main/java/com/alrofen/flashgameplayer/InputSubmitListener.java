/*
 * When the dialog button is pressed, reads the EditText it was built with, trims the surrounding
 * whitespace and passes the result to MainActivity.navigateTo. An empty field sends an empty
 * string.
 */
package com.alrofen.flashgameplayer;

import android.content.DialogInterface;
import android.widget.EditText;

/**
 与URL输入框关联的回调事件，点击确定后，加载该URL
 */
final class InputSubmitListener implements DialogInterface.OnClickListener {
    private MainActivity activity;
    private EditText text;

    InputSubmitListener(MainActivity activity, EditText text) {
        this.activity = activity;
        this.text = text;
    }

    public final void onClick(DialogInterface dialog, int which) {
        activity.navigateTo(text.getText().toString().trim());
    }
}
