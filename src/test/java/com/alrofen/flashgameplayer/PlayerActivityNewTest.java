/*
 * Robolectric tests drive PlayerActivityNew, the GeckoView player, using PlayerHarness helpers to
 * install Flash, build or start the activity and work its dialogs. They check that loading waits
 * until the engine reports ready after the activity becomes visible. They check that each menu
 * action changes the url, the game pad, the toasts or the started activities. They also check that
 * GeckoChromeDelegate turns page alerts, confirms and prompts into dialogs whose buttons fill in
 * the PromptResult.
 */
package com.alrofen.flashgameplayer;

import static com.alrofen.flashgameplayer.PlayerHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mozilla.gecko.GeckoView;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The GeckoView player through its stand-in: engine start, loads, menu and page dialogs. */
@RunWith(RobolectricTestRunner.class)
public class PlayerActivityNewTest {

    @Test
    public void loadsOnceEngineIsReady() {
        App app = installFlash();
        // Only create() has run, so the engine is not ready yet, and full screen is refused with a
        // toast.
        ActivityController<PlayerActivityNew> c = build(PlayerActivityNew.class, "http://example.com/g.swf").create();
        PlayerActivityNew a = c.get();
        assertFalse(app.isReady());
        a.clickFullScreen(null);
        assertEquals(a.getString(R.string.engine_not_ready), ShadowToast.getTextOfLatestToast());

        // Finishing the lifecycle makes the engine ready; the .swf address is then loaded through
        // a loader page written in the cache dir, and the progress bar hides once loading
        // succeeds.
        c.start().resume().visible();
        assertTrue(app.isReady());
        assertEquals("file://" + new File(a.getCacheDir(), ".flash_game_player_loader.htm").getPath(), a.url);
        assertEquals(View.GONE, a.progressBar.getVisibility());
        assertEquals("Loading Done:Success", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void everyMenuItem() {
        PlayerActivityNew a = start(PlayerActivityNew.class, "http://example.com/one");
        // An address without .swf is kept as the url itself.
        assertEquals("http://example.com/one", a.url);
        // Back opens the player menu dialog, which stays showing until clickClose.
        a.onBackPressed();
        AlertDialog menu = dialog();
        assertTrue(menu.isShowing());

        a.clickUrl(null);
        assertEquals("http://example.com/one", ((EditText) shadowOf(dialog()).getView()).getText().toString());
        // about:blank is refused with input_valid_url, so only http addresses replace the page.
        answer("about:blank");
        assertEquals(a.getString(R.string.input_valid_url), message());
        a.clickUrl(null);
        answer("http://example.com/two");
        assertEquals("http://example.com/two", a.url);
        // Back and forward move url between the two loaded pages.
        a.clickBack(null);
        assertEquals("http://example.com/one", a.url);
        a.clickForward(null);
        assertEquals("http://example.com/two", a.url);
        a.clickRefresh(null);
        assertEquals("Loading Done:Success", ShadowToast.getTextOfLatestToast());
        // The first UA toggle here switches to the mobile site, the opposite of the WebView
        // player.
        a.clickUA(null);
        assertTrue(ShadowToast.showedToast(a.getString(R.string.show_as_mobile_site)));
        a.clickUA(null);
        assertTrue(ShadowToast.showedToast(a.getString(R.string.show_as_desktop_site)));

        // The download action passes the current page address as the started intent's data.
        a.clickDownloadFlash(null);
        assertEquals("http://example.com/two", shadowOf(a).getNextStartedActivity().getDataString());
        a.clickHideGamePad(null);
        assertEquals(View.INVISIBLE, a.gameController.getVisibility());
        a.clickHideGamePad(null);
        assertEquals(View.VISIBLE, a.gameController.getVisibility());
        a.clickKeyboard(null);
        a.clickLoadProfile(null);
        assertTrue(a.profileDialog.isShowing());
        a.clickLoadProfile(null);
        a.clickEditGamePad(null);
        assertTrue(a.gameController.isEditMode());
        a.clickSettings(null);
        assertEquals(SettingsActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // Closing finishes the activity, dismisses the menu and returns to MainActivity.
        a.clickClose(null);
        assertTrue(a.isFinishing());
        assertFalse(menu.isShowing());
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pageDialogs() {
        PlayerActivityNew a = start(PlayerActivityNew.class, "http://example.com/");
        // The delegate is built directly on the activity, so its callbacks can be fed PromptResult
        // objects without a page.
        GeckoChromeDelegate chrome = new GeckoChromeDelegate(a);
        GeckoView.PromptResult alert = new GeckoView.PromptResult();
        chrome.onAlert(null, null, "Hello", alert);
        assertEquals("Hello", message());
        press(dialog(), AlertDialog.BUTTON_POSITIVE);
        assertTrue(alert.confirmed);

        GeckoView.PromptResult confirm = new GeckoView.PromptResult();
        chrome.onConfirm(null, null, "Sure?", confirm);
        // A negative button marks a confirm as cancelled and not confirmed; cancelling the dialog
        // also marks it cancelled.
        press(dialog(), AlertDialog.BUTTON_NEGATIVE);
        assertTrue(confirm.cancelled);
        assertFalse(confirm.confirmed);
        GeckoView.PromptResult backed = new GeckoView.PromptResult();
        chrome.onConfirm(null, null, "Sure?", backed);
        dialog().cancel();
        idle();
        assertTrue(backed.cancelled);

        GeckoView.PromptResult prompt = new GeckoView.PromptResult();
        chrome.onPrompt(null, null, "Name?", "anon", prompt);
        // Confirming without typing returns the default text as the value.
        press(dialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals("anon", prompt.value);
        GeckoView.PromptResult typed = new GeckoView.PromptResult();
        // A null message is shown as No Msg.
        chrome.onPrompt(null, null, null, null, typed);
        assertEquals("No Msg", message());
        answer("Ann");
        assertEquals("Ann", typed.value);
        GeckoView.PromptResult refused = new GeckoView.PromptResult();
        chrome.onPrompt(null, null, "Name?", null, refused);
        // Refusing sets cancelled and leaves value null.
        press(dialog(), AlertDialog.BUTTON_NEGATIVE);
        assertTrue(refused.cancelled);
        assertNull(refused.value);
    }
}
