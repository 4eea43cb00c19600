/*
 * Dialog button handler that only dismisses its own dialog; the activity argument is unused.
 */
package com.alrofen.flashgameplayer;

import android.content.DialogInterface;

/**
 点击后关闭对话框
 */
final class DismissListener implements DialogInterface.OnClickListener {

    DismissListener(MainActivity mainactivity) {
    }

    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
