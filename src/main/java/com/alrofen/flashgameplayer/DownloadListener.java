/*
 * When the dialog button is clicked, downloads the swf at the stored URL into the public Downloads
 * folder on a new thread. It then shows a long toast with the saved path or the error text.
 */
package com.alrofen.flashgameplayer;

import android.content.DialogInterface;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

// saves the swf into the Download folder on a background thread
final class DownloadListener implements DialogInterface.OnClickListener {
	private FlashDwonloaderActivity activity;
	private String url;
	DownloadListener(FlashDwonloaderActivity activity, String url) {
		this.activity = activity;
		this.url = url;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Network and file work run off the UI thread, where Android does not allow network I/O.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String message;
				try {
					File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
					dir.mkdirs();
					// The file is named after the last URL path segment; an existing file with
					// that name is overwritten.
					File file = new File(dir, Uri.parse(url).getLastPathSegment());
					InputStream in = new URL(url).openStream();
					try {
						OutputStream out = new FileOutputStream(file);
						try {
							byte[] buffer = new byte[8192];
							int n;
							while ((n = in.read(buffer)) != -1) {
								out.write(buffer, 0, n);
							}
						} finally {
							out.close();
						}
					} finally {
						in.close();
					}
					message = file.getAbsolutePath();
				} catch (Exception e) {
					e.printStackTrace();
					message = e.toString();
				}
				final String text = message;
				// A toast must be shown from the UI thread, so the message is posted back to the
				// activity.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(activity, text, Toast.LENGTH_LONG).show();
					}
				});
			}
		}).start();
	}
	
}
