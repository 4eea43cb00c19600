/*
 * Robolectric tests of SettingsActivity. Clicking the quality, orientation and switch controls
 * writes the "env" preferences, and a newly started activity reads them back into its controls.
 * The support button starts a VIEW intent, and setting proUnlocked hides the ad and support rows.
 * The profile dialog test deletes rows one by one after confirmation until the dialog closes. With
 * no profiles left, the button shows a message instead of the list.
 */
package com.alrofen.flashgameplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;

import com.alrofen.flashgameplayer.util.ProfileStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The settings screen and its gamepad profile list. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    private final App app = (App) RuntimeEnvironment.getApplication();

    /**
     * Started without an intent; setup runs the activity through to visible.
     */
    private SettingsActivity start() {
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    private boolean checked(SettingsActivity s, int id) {
        return ((CompoundButton) s.findViewById(id)).isChecked();
    }

    @Test
    public void job8_settingsAreStoredAndReadBack() {
        SettingsActivity s = start();
        // Defaults before anything is stored: low quality, system orientation and all three
        // switches on.
        assertTrue(checked(s, R.id.quality_low) && checked(s, R.id.orientation_system));
        assertTrue(checked(s, R.id.vibrate_switch) && checked(s, R.id.new_engine) && checked(s, R.id.ad_switch));
        // One click per control selects the radio option or turns the switch off.
        for (int id : new int[]{R.id.quality_high, R.id.orientation_landscape, R.id.vibrate_switch,
                R.id.new_engine, R.id.ad_switch}) {
            s.findViewById(id).performClick();
        }
        SharedPreferences env = app.getSharedPreferences("env", Context.MODE_PRIVATE);
        assertEquals("high", env.getString("quality", null));
        // Landscape is stored as 2; portrait is stored as 1 further down.
        assertEquals(2, env.getInt("orientation", -1));
        assertFalse(env.getBoolean("isVibrator", true));
        assertFalse(env.getBoolean("isNewEngine", true));
        assertFalse(env.getBoolean("show_ad_12", true));
        ImageView icon = (ImageView) s.findViewById(R.id.ad_switch_icon);
        // With the ad switch off, its icon shows the close drawable.
        assertEquals(R.drawable.close, shadowOf(icon.getDrawable()).getCreatedFromResId());

        // A second activity reads the preferences the first one wrote.
        s = start();
        assertTrue(checked(s, R.id.quality_high) && checked(s, R.id.orientation_landscape));
        assertFalse(checked(s, R.id.vibrate_switch) || checked(s, R.id.new_engine) || checked(s, R.id.ad_switch));
        s.findViewById(R.id.quality_medium).performClick();
        s.findViewById(R.id.orientation_portranit).performClick();
        s.findViewById(R.id.ad_switch).performClick();
        assertEquals("medium", env.getString("quality", null));
        assertEquals(1, env.getInt("orientation", -1));
        // Turning the ad switch back on shows the thanks toast.
        assertEquals(app.getString(R.string.thanks), ShadowToast.getTextOfLatestToast());

        // Called directly with no view, as a click handler.
        s.clickSupport(null);
        Intent support = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, support.getAction());
        assertEquals(View.VISIBLE, s.findViewById(R.id.ad_layout).getVisibility());

        // Set before starting a new activity, which then hides both rows.
        app.proUnlocked = true;
        s = start();
        assertEquals(View.GONE, s.findViewById(R.id.ad_layout).getVisibility());
        assertEquals(View.GONE, s.findViewById(R.id.support_layout).getVisibility());
    }

    @Test
    public void job9_profilesListedAndDeletedUntilNoneLeft() {
        ProfileStore store = ProfileStore.getInstance();
        store.addProfile(new Profile("Race"));
        store.addProfile(new Profile("Jump"));
        SettingsActivity s = start();
        s.clickProfilesBtn(null);
        assertTrue(s.profilesDialog.isShowing());
        // "Jump" is listed first although "Race" was added before it.
        assertEquals("Jump", s.profilesAdapter.getItem(0).toString());
        ListView list = (ListView) shadowOf(s.profilesDialog).getView();
        // left is the number of profiles remaining after each delete: 1, then 0. Row 0 is clicked
        // each time, and the dialog stays open only while rows remain.
        for (int left = 1; left >= 0; left--) {
            list.performItemClick(null, 0, 0);
            AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(app.getString(R.string.delete_profiles_note), shadowOf(confirm).getMessage());
            MainActivityTest.click(confirm, DialogInterface.BUTTON_POSITIVE);
            assertEquals(left, s.profilesAdapter.getCount());
            assertEquals(left > 0, s.profilesDialog.isShowing());
        }
        assertFalse(store.hasProfile("Jump") || store.hasProfile("Race"));

        // With the store empty, the button shows a message dialog and leaves the profile dialog
        // closed.
        s.clickProfilesBtn(null);
        assertEquals(app.getString(R.string.no_profiles),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertFalse(s.profilesDialog.isShowing());
    }
}
