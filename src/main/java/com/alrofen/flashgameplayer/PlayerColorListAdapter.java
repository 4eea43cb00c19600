/*
 * Shows Integer colors as plain swatches: each row is the color_list_item TextView, with the
 * number ArrayAdapter writes into it cleared and its background set to that color.
 */
package com.alrofen.flashgameplayer;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

final class PlayerColorListAdapter extends ArrayAdapter<Integer> {
	PlayerColorListAdapter(PlayerActivity activity, Context context, int textViewResourceId) {
		super(context, R.layout.color_list_item);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView text = (TextView)super.getView(position, convertView, parent);
		text.setText("");
		text.setBackgroundColor(getItem(position));
		return text;
	}
}
