/*
 * List adapter that draws FileEntry items as list_item rows, each with an icon chosen by entry
 * type, the name, and either the size or a folder label. Rows are recycled: a row is inflated only
 * when the list passes no convertView, and its child views are cached in a ViewHolder stored as
 * the row's tag. Later binds read that tag instead of calling findViewById again.
 */
package com.alrofen.flashgameplayer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * File List 窗口适配器
 */
final class FileListAdapter extends ArrayAdapter {
    private LayoutInflater inflater;
    private MainActivity activity;
    private int layoutId;

    public FileListAdapter(MainActivity activity, Context context, int textViewResourceId) {
        // Resource id 0 is passed because getView inflates its own layout; the textViewResourceId
        // argument is ignored.
        super(context, 0);
        this.activity = activity;
        inflater = LayoutInflater.from(context);
        layoutId = R.layout.list_item;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(layoutId, null);

            holder = new ViewHolder(this, (ImageView) convertView.findViewById(R.id.file_icon)
                    , (TextView) convertView.findViewById(R.id.file_name)
                    , (TextView) convertView.findViewById(R.id.file_size));
            convertView.setTag(holder);
        } else {
            holder = ((ViewHolder) convertView.getTag());
        }

        FileEntry entry = (FileEntry) getItem(position);
        switch (entry.type) {
            case 0:
                holder.icon.setImageResource(R.drawable.flash);
                break;
            case 1:
                holder.icon.setImageResource(R.drawable.folder);
                break;
            default:
                holder.icon.setImageResource(R.drawable.unknown);
                break;
        }
        holder.name.setText(entry.name);
        if (entry.type == 1) {
            holder.size.setText(activity.getString(R.string.folder));
        } else {
            // Non-folders show the raw size number with no unit, so a size of 2048 shows as
            // "2048".
            holder.size.setText(String.valueOf(entry.size));
        }
        return convertView;
    }

}
