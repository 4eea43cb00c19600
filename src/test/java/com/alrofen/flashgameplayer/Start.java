/*
 * Asks the package manager for the app's launch intent, starts that activity in Robolectric and
 * prints the screen's visible text to standard output. It prints the latest AlertDialog if it is
 * still showing, and otherwise the activity window. There are no assertions, so the test fails
 * only if starting throws.
 */
package com.alrofen.flashgameplayer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Starts the app the way a launcher does, in Robolectric, and prints what its screen shows.
 * Run alone with: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// asSubclass throws ClassCastException if the launcher component is not an Activity.
		Class<? extends Activity> type = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(type, launch).setup().get();
		System.out.println("Started " + type.getSimpleName());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The latest dialog may already be dismissed, so it is printed only while showing.
		if (dialog != null && dialog.isShowing()) {
			print(dialog.getWindow().getDecorView());
		} else {
			print(activity.getWindow().getDecorView());
		}
	}

	private static void print(View view) {
		// An INVISIBLE or GONE view skips its whole subtree.
		if (view.getVisibility() != View.VISIBLE) return;
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			// Empty texts print nothing, and Button texts are printed in brackets.
			if (text != null && text.length() > 0)
				System.out.println((view instanceof Button ? "[" + text + "]" : text));
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i));
		}
	}
}
