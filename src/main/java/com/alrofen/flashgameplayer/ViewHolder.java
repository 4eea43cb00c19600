/*
 * Holds the icon, name and size views of one file list row, so FileListAdapter can rebind a
 * recycled row without looking them up again.
 */
package com.alrofen.flashgameplayer;

import android.widget.ImageView;
import android.widget.TextView;

final class ViewHolder {
    ImageView icon;
    TextView name;
    TextView size;

    public ViewHolder(FileListAdapter adapter, ImageView icon, TextView name, TextView size) {
        this.icon = icon;
        this.name = name;
        this.size = size;
    }
}
