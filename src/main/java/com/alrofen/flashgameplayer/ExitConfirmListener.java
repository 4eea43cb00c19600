/*
 * Button handler that runs the activity's confirmExit first and then dismisses the dialog that was
 * clicked.
 */
package com.alrofen.flashgameplayer;

import android.content.DialogInterface;

// 确认退出并关闭对话框
final class ExitConfirmListener implements DialogInterface.OnClickListener {
    private MainActivity activity;

    ExitConfirmListener(MainActivity activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which) {
        activity.confirmExit();
        dialog.dismiss();
    }
}
