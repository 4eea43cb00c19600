/*
 * Dialog button handler that passes every click to MainActivity.confirmExit, whichever button was
 * pressed.
 */
package com.alrofen.flashgameplayer;

import android.content.DialogInterface;

/**
 退出程序按钮的回调事件
 */
final class ConfirmClickListener implements DialogInterface.OnClickListener {
    private MainActivity activity;

    ConfirmClickListener(MainActivity activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which) {
        activity.confirmExit();
    }
}
