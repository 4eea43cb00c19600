/*
 * Closes the owning activity through finish() when the dialog button it is attached to is clicked.
 */
package com.alrofen.flashgameplayer;

import android.content.DialogInterface;

final class FinishClickListener implements DialogInterface.OnClickListener {
	private FlashDwonloaderActivity activity;
	FinishClickListener(FlashDwonloaderActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
	
}
