/*
 * Dialog button handler that shows a short goodbye toast using the activity context, then finishes
 * the activity.
 */
package com.alrofen.flashgameplayer;

import android.content.DialogInterface;
import android.widget.Toast;

/**
 * 主窗口退出回调
 */
final class ExitClickListener implements DialogInterface.OnClickListener {
    private MainActivity activity;

    ExitClickListener(MainActivity activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which) {
        Toast.makeText(activity, activity.getString(R.string.bye), Toast.LENGTH_SHORT).show();
        activity.finish();
    }
}
