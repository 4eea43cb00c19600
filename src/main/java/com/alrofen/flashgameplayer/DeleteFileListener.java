/*
 * Dialog button handler that deletes the file at a FileEntry's path. On success the entry is
 * removed from the activity's file list adapter, and either way a short toast reports the outcome.
 */
package com.alrofen.flashgameplayer;

import android.content.DialogInterface;
import android.widget.Toast;

import java.io.File;

/**
 * 删除浏览文件回调事件
 */
final class DeleteFileListener implements DialogInterface.OnClickListener {
    private MainActivity activity;
    private FileEntry entry;

    DeleteFileListener(MainActivity activity, FileEntry entry) {
        this.activity = activity;
        this.entry = entry;
    }

    public final void onClick(DialogInterface dialog, int which) {
        File file = new File(entry.path);
        // File.delete returns false for a missing file or a non-empty folder, and the list is then
        // left unchanged.
        if (file.delete()) {
            activity.fileAdapter.remove(entry);
            Toast.makeText(activity, activity.getString(R.string.delete_ok), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(activity, activity.getString(R.string.delete_error), Toast.LENGTH_SHORT).show();
        }
    }
}
