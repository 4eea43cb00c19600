/*
 * Static helpers shared by the Robolectric player tests. They make the package manager report the
 * Flash Player package as installed, build or start an activity with a URL as its intent data, and
 * drain the main looper. They also drive the latest AlertDialog or popup window, build
 * multi-finger touches, and turn key codes into names. start installs the package before setup so
 * the activity sees it while it is created, and press drains the looper after each click so work
 * posted by the click is finished before the test asserts.
 */
package com.alrofen.flashgameplayer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;

import com.alrofen.flashgameplayer.util.XWebView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/** Shared steps of the player tests: Flash Player on the device, players, dialogs, touches. */
final class PlayerHarness {
    private PlayerHarness() {
    }

    /**
     * Registers a minimal PackageInfo with the shadow package manager so lookups of that package
     * name find it, and returns the app cast to App for callers that need its fields.
     */
    static App installFlash() {
        App app = (App) RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = "com.adobe.flashplayer";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
        return app;
    }

    /**
     * Returns the controller without running any lifecycle step, so a test can choose which steps
     * to run.
     */
    static <T extends Activity> ActivityController<T> build(Class<T> type, String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).setData(Uri.parse(url));
        return Robolectric.buildActivity(type, intent);
    }

    static <T extends Activity> T start(Class<T> type, String url) {
        installFlash();
        // setup runs the activity from creation through to visible.
        return build(type, url).setup().get();
    }

    static void idle() {
        // Runs every task queued on the main looper, so posted callbacks are done before
        // assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static AlertDialog dialog() {
        // Null when no AlertDialog has been shown; the helpers below assume there is one.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static String message() {
        // String.valueOf turns a null message into "null" instead of throwing.
        return String.valueOf(shadowOf(dialog()).getMessage());
    }

    /** Types into the latest dialog's EditText and presses its positive button. */
    static void answer(String text) {
        AlertDialog d = dialog();
        ((EditText) shadowOf(d).getView()).setText(text);
        press(d, AlertDialog.BUTTON_POSITIVE);
    }

    static void press(AlertDialog d, int which) {
        // performClick runs the button's listener, and idle then lets anything that listener
        // posted run.
        d.getButton(which).performClick();
        idle();
    }

    /** Clicks the row showing label in the list of the latest dialog. */
    static void pick(int listId, String label) {
        // Rows are matched on their item's toString, and the first match is clicked.
        // performItemClick passes no view and uses the position as the id.
        AdapterView list = (AdapterView) dialog().findViewById(listId);
        ListAdapter adapter = (ListAdapter) list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (label.equals(String.valueOf(adapter.getItem(i)))) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        // Fails the test with the missing label when no row matches.
        throw new AssertionError("no row " + label);
    }

    static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Clicks a popup menu item through the layout's android:onClick. */
    static void clickPopup(int id) {
        popup().findViewById(id).performClick();
    }

    /** A touch with one entry per finger: ids[i] at (xy[2i], xy[2i+1]). */
    static MotionEvent touch(int action, int[] ids, float... xy) {
        // xy needs two values per id. With ids {0, 1} and xy 10, 20, 30, 40, finger 0 is at (10,
        // 20) and finger 1 at (30, 40); too few values throws ArrayIndexOutOfBoundsException. The
        // action is passed on unchanged, so pointer actions must already carry their index.
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[ids.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[ids.length];
        for (int i = 0; i < ids.length; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = ids[i];
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Down time and event time are the same instant, and precision is 1 on both axes.
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, ids.length, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /** The KEYCODE_ constant's name without its prefix. */
    static String keyName(int code) {
        // Scans the public int constants of KeyEvent named KEYCODE_ for one equal to code.
        // substring(8) drops the eight-character prefix, so KEYCODE_DPAD_UP gives "DPAD_UP". With
        // no match the code is returned as a decimal number.
        for (java.lang.reflect.Field f : KeyEvent.class.getFields()) {
            try {
                if (f.getName().startsWith("KEYCODE_") && f.getType() == int.class && f.getInt(null) == code) {
                    return f.getName().substring(8);
                }
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }
        return String.valueOf(code);
    }

    /** Swaps in a web view that records the keys the page receives, as "+NAME" / "-NAME". */
    static List<String> recordKeys(PlayerActivity activity) {
        // Replaces the activity's webView field, so key dispatch through that field lands here.
        // Any action other than ACTION_DOWN is written with "-". Returning true consumes the
        // event. The returned list keeps growing as keys arrive.
        final List<String> keys = new ArrayList<String>();
        activity.webView = new XWebView(activity, null) {
            @Override
            public boolean dispatchKeyEvent(KeyEvent event) {
                keys.add((event.getAction() == KeyEvent.ACTION_DOWN ? "+" : "-")
                        + keyName(event.getKeyCode()));
                return true;
            }
        };
        return keys;
    }
}
