/*
 * Robolectric tests drive PlayerActivity, the WebView player, using PlayerHarness helpers to
 * install Flash, start the activity and answer its dialogs. A .swf address is never loaded as
 * given: the activity writes a loader page that holds the game's location and the quality setting,
 * then loads that page. Ordinary pages load directly. The menu tests read the ShadowWebView's
 * recorded loads, reloads and history calls, and the dialog tests feed the WebViewClient and
 * WebChromeClient directly and check the handlers and results they fill in.
 */
package com.alrofen.flashgameplayer;

import static com.alrofen.flashgameplayer.PlayerHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.widget.EditText;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.file.Files;

/** The WebView player opens games and pages, runs its menu, and answers SSL and JS dialogs. */
@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Reads a whole file as UTF-8 so tests can search the generated loader page.
     */
    private static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), "UTF-8");
    }

    @Test
    public void opensGamesThroughLoaderAndPagesDirectly() throws Exception {
        // Without installFlash the activity finishes during create and toasts that Flash is
        // missing.
        ActivityController<PlayerActivity> missing = build(PlayerActivity.class, "http://example.com/");
        assertTrue(missing.create().get().isFinishing());
        assertEquals(missing.get().getString(R.string.adobe_flash_not_found), ShadowToast.getTextOfLatestToast());

        // The quality preference is copied into the loader page, as the later check for "high"
        // shows.
        installFlash().getSharedPreferences("env", Context.MODE_PRIVATE).edit().putString("quality", "high").commit();
        File swf = tmp.newFile("game.swf");
        ActivityController<PlayerActivity> c = build(PlayerActivity.class, "file://" + swf.getPath()).setup();
        PlayerActivity a = c.get();
        ShadowWebView web = shadowOf(a.webView);
        // For a local .swf the loader page is written beside the game, in the temporary folder,
        // and holds the game's path.
        File loader = new File(tmp.getRoot(), ".flash_game_player_loader.htm");
        assertEquals("file://" + loader.getPath(), web.getLastLoadedUrl());
        assertTrue(read(loader).contains(swf.getPath()));
        assertTrue(read(loader).contains("high"));

        // A new intent with a remote .swf is handled by the same activity; this time the loader
        // goes to the cache dir and holds the URL.
        c.newIntent(new Intent().setData(Uri.parse("http://example.com/g.swf")));
        File cached = new File(a.getCacheDir(), ".flash_game_player_loader.htm");
        assertEquals("file://" + cached.getPath(), web.getLastLoadedUrl());
        assertTrue(read(cached).contains("http://example.com/g.swf"));

        // The URL dialog refuses what is not a location, and opens a page as it is.
        a.onBackPressed();
        // ftp is refused with input_valid_url, while an https page is loaded exactly as typed,
        // without a loader.
        a.clickUrl(null);
        answer("ftp://example.com/x");
        assertEquals(a.getString(R.string.input_valid_url), message());
        a.clickUrl(null);
        answer("https://example.com/page.html");
        assertEquals("https://example.com/page.html", web.getLastLoadedUrl());
    }

    @Test
    public void everyMenuItem() {
        PlayerActivity a = start(PlayerActivity.class, "http://example.com/game.swf");
        ShadowWebView web = shadowOf(a.webView);
        // The loader URL is kept so it can be compared with what the downloader receives.
        String loader = web.getLastLoadedUrl();
        a.onBackPressed();
        AlertDialog menu = dialog();
        assertTrue(menu.isShowing());

        // The download action hands the loaded URL to FlashDwonloaderActivity and dismisses the
        // menu.
        a.clickDownloadFlash(null);
        Intent grab = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FlashDwonloaderActivity.class.getName(), grab.getComponent().getClassName());
        assertEquals(loader, grab.getDataString());
        assertFalse(menu.isShowing());

        // Full screen and zoom are calls into the loader page's JavaScript, which appear as
        // javascript: URLs once the looper idles.
        a.clickFullScreen(null);
        idle();
        assertEquals("javascript:fullScreen()", web.getLastLoadedUrl());
        a.clickZoomMove(null);
        clickPopup(R.id.menu_zoom_flash_bigger);
        idle();
        assertEquals("javascript:zoomIn()", web.getLastLoadedUrl());
        clickPopup(R.id.menu_zoom_flash_smaller);
        idle();
        assertEquals("javascript:zoomOut()", web.getLastLoadedUrl());
        // One move step shifts the scroll by 20 pixels against the named direction: down gives
        // scrollY -20, and left gives scrollX 20.
        clickPopup(R.id.menu_move_down);
        clickPopup(R.id.menu_move_left);
        assertEquals(-20, a.webView.getScrollY());
        assertEquals(20, a.webView.getScrollX());

        a.clickRefresh(null);
        assertEquals(1, web.getReloadInvocations());
        // The first toggle switches to a desktop user agent containing Windows, and the second
        // switches back to mobile.
        a.clickUA(null);
        assertEquals(a.getString(R.string.show_as_desktop_site), ShadowToast.getTextOfLatestToast());
        assertTrue(a.webView.getSettings().getUserAgentString().contains("Windows"));
        a.clickUA(null);
        assertEquals(a.getString(R.string.show_as_mobile_site), ShadowToast.getTextOfLatestToast());

        // Two history entries let back and forward each be invoked once.
        web.pushEntryToHistory("http://example.com/1");
        web.pushEntryToHistory("http://example.com/2");
        a.clickBack(null);
        assertEquals(1, web.getGoBackInvocations());
        a.clickForward(null);
        assertEquals(1, web.getGoForwardInvocations());

        // Hiding the pad is stored as hide_game_pad in the env preferences, so the setting
        // outlives this activity.
        a.clickHideGamePad(null);
        assertEquals(View.INVISIBLE, a.gamePad.getVisibility());
        assertTrue(a.getSharedPreferences("env", Context.MODE_PRIVATE).getBoolean("hide_game_pad", false));
        a.clickHideGamePad(null);
        assertEquals(View.VISIBLE, a.gamePad.getVisibility());

        a.clickKeyboard(null);
        a.clickLoadProfile(null);
        assertTrue(a.profileDialog.isShowing());
        a.clickLoadProfile(null);
        a.clickEditGamePad(null);
        assertTrue(a.gamePad.isEditMode());
        assertEquals(a.getString(R.string.edit_mode), ShadowToast.getTextOfLatestToast());

        a.clickSettings(null);
        assertEquals(SettingsActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.clickClose(null);
        assertTrue(a.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void sslAndScriptDialogs() {
        PlayerActivity a = start(PlayerActivity.class, "https://example.com/");
        final boolean[] proceeded = new boolean[1];
        // The handler records proceed, showing that the SSL dialog's positive button accepted the
        // error.
        SslErrorHandler handler = new SslErrorHandler() {
            @Override
            public void proceed() {
                proceeded[0] = true;
            }
        };
        // A null SslError is enough to raise the dialog; accepting also sets ignoreSslErrors.
        shadowOf(a.webView).getWebViewClient().onReceivedSslError(a.webView, handler, null);
        assertEquals(a.getString(R.string.ssl_error_msg), message());
        press(dialog(), AlertDialog.BUTTON_POSITIVE);
        assertTrue(proceeded[0]);
        assertTrue(a.ignoreSslErrors);

        WebChromeClient chrome = shadowOf(a.webView).getWebChromeClient();
        // Each JsResult gets a no-op receiver, and the outcome is read from the result itself.
        JsResult alert = new JsResult(r -> { });
        chrome.onJsAlert(a.webView, "", "Hello", alert);
        assertEquals("Hello", message());
        press(dialog(), AlertDialog.BUTTON_POSITIVE);
        assertTrue(alert.getResult());

        JsResult confirm = new JsResult(r -> { });
        chrome.onJsConfirm(a.webView, "", "Sure?", confirm);
        press(dialog(), AlertDialog.BUTTON_NEGATIVE);
        assertFalse(confirm.getResult());
        JsResult backed = new JsResult(r -> { });
        chrome.onJsConfirm(a.webView, "", "Sure?", backed);
        // Cancelling a confirm dialog cancels the result instead of confirming it.
        dialog().cancel();
        idle();
        assertTrue(shadowOf(backed).wasCancelled());

        JsPromptResult prompt = new JsPromptResult(r -> { });
        chrome.onJsPrompt(a.webView, "", "Name?", "anon", prompt);
        // The default value appears as the hint, not as typed text, yet confirming still returns
        // it.
        assertEquals("anon", ((EditText) shadowOf(dialog()).getView()).getHint().toString());
        press(dialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals("anon", prompt.getStringResult());
        JsPromptResult typed = new JsPromptResult(r -> { });
        // A null message is shown as No Msg.
        chrome.onJsPrompt(a.webView, "", null, null, typed);
        assertEquals("No Msg", message());
        answer("Ann");
        assertEquals("Ann", typed.getStringResult());
    }
}
