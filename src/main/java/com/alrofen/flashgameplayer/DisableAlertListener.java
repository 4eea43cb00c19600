/*
 * On click, writes false under the "alert" key of the given preferences and commits it
 * synchronously; the activity argument is not kept.
 */
package com.alrofen.flashgameplayer;

import android.content.DialogInterface;
import android.content.SharedPreferences;

/**
 不再显示提示
 */
final class DisableAlertListener implements DialogInterface.OnClickListener {
    private SharedPreferences preferences;

    DisableAlertListener(MainActivity mainactivity, SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public final void onClick(DialogInterface dialoginterface, int i) {
        preferences.edit().putBoolean("alert", false).commit();
    }
}
