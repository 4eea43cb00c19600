/*
 * Dialog button handler that calls the activity's clickHelp with a null view, then dismisses the
 * dialog.
 */
package com.alrofen.flashgameplayer;

import android.content.DialogInterface;

/**
 打开帮助并关闭对话框
 */
final class HelpClickListener implements DialogInterface.OnClickListener {
    private MainActivity activity;

    HelpClickListener(MainActivity activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which) {
        activity.clickHelp(null);
        dialog.dismiss();
    }
}
