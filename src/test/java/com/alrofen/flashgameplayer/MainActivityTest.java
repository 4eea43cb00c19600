/*
 * Robolectric tests drive MainActivity, the start screen with its file browser, through each job
 * it offers: the signature check, browsing folders, opening .swf files and URLs, deleting on long
 * press, help, sharing, exit and the start-up prompts. Most tests call start(), which installs
 * Flash Player, turns off the new-version prompt and marks the signature valid before building the
 * activity. The first and last tests build the activity themselves so that they can see the
 * prompts. click() idles the main looper after each button press, so dialog listeners have run
 * before any assertion. next() takes started intents in launch order, and each call uses one up.
 */
package com.alrofen.flashgameplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

/** Start, browse, open a game or URL, delete, help, share/more/exit and the start prompts. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The Robolectric application, cast to App so tests can set signatureValid and reach its
     * shared preferences.
     */
    private App app;
    /**
     * Robolectric's external storage root; every browsed file is created beneath it, and a fresh
     * browser opens here.
     */
    private File sd;

    @Before
    public void setUp() {
        app = (App) RuntimeEnvironment.getApplication();
        sd = Environment.getExternalStorageDirectory();
    }

    /**
     * Presses one button of a shown dialog, then idles the main looper so that work posted by the
     * click has run before the caller asserts.
     */
    static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Creates any missing parent folders and writes the given count of zero bytes, so the file's
     * length equals bytes; job2 relies on this when it expects the size texts "5" and "7".
     */
    static void write(File file, int bytes) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
    }

    /** Signed start with Flash Player installed and the new-version prompt turned off. */
    private MainActivity start() {
        PlayerHarness.installFlash();
        // Storing alert false in the MainActivity preferences suppresses the new-version prompt,
        // and the Flash install suppresses the missing-Flash prompt, so no start dialog covers the
        // browser.
        app.getSharedPreferences("MainActivity", Context.MODE_PRIVATE).edit().putBoolean("alert", false).commit();
        app.signatureValid = true;
        // setup() runs create, start, resume and visible, so the file list is filled before start
        // returns.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private String path(MainActivity a) {
        return ((TextView) a.findViewById(R.id.path_text)).getText().toString();
    }

    /**
     * Returns the oldest started intent not yet taken, or null when none is left.
     */
    private Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void job1_launcherStartsMainActivityAndUnsignedShowsOnlyRedownload() {
        // The launcher intent must resolve to MainActivity; signatureValid is not set here, so the
        // activity takes its unsigned path.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        MainActivity a = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        // An unsigned start shows exactly one dialog, the redownload prompt, never inflates the
        // browser list, and its positive button starts an ACTION_VIEW intent.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.redownload), shadowOf(dialog).getMessage());
        assertNull(a.findViewById(R.id.file_list));
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(Intent.ACTION_VIEW, next().getAction());
    }

    @Test
    public void job2_browseListsEntersGoesUpAndRemembers() throws IOException {
        // Zero-padded names d00..d39 sort in index order, which puts d20 at position 20; one
        // hidden folder and two files complete the listing.
        for (int i = 0; i < 40; i++) {
            new File(sd, String.format("d%02d", i)).mkdirs();
        }
        new File(sd, ".hidden").mkdirs();
        write(new File(sd, "b.SWF"), 5);
        write(new File(sd, "c.txt"), 7);
        MainActivity a = start();
        ListView list = (ListView) a.findViewById(R.id.file_list);
        assertEquals(sd.getAbsolutePath(), path(a));
        // 42 = 40 folders + b.SWF + c.txt, so the dot-named folder is left out.
        assertEquals(42, a.fileAdapter.getCount());
        // Folders come first: row 0 is a folder, row 40 is the upper-case .SWF that still gets the
        // Flash icon, and row 41 is the .txt with the unknown icon; folders show the folder string
        // instead of a byte size.
        int[][] rows = {{0, R.drawable.folder}, {40, R.drawable.flash}, {41, R.drawable.unknown}};
        String[] sizes = {app.getString(R.string.folder), "5", "7"};
        for (int i = 0; i < rows.length; i++) {
            View row = a.fileAdapter.getView(rows[i][0], null, list);
            ImageView icon = (ImageView) row.findViewById(R.id.file_icon);
            assertEquals(rows[i][1], shadowOf(icon.getDrawable()).getCreatedFromResId());
            assertEquals(sizes[i], ((TextView) row.findViewById(R.id.file_size)).getText().toString());
        }

        // Scrolling to row 20 before entering the folder lets the later clickUp check that the
        // scroll position is restored.
        list.setSelection(20);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(20, list.getFirstVisiblePosition());
        list.performItemClick(null, 20, 0);
        assertEquals(new File(sd, "d20").getPath(), path(a));
        // d20 is empty, so the adapter holds no rows, not even a parent entry.
        assertEquals(0, a.fileAdapter.getCount());
        // remembered across starts
        assertEquals(new File(sd, "d20").getPath(), path(Robolectric.buildActivity(MainActivity.class).setup().get()));

        // Going up returns to the storage root and, once the looper idles, brings row 20 back to
        // the top.
        a.clickUp(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(sd.getAbsolutePath(), path(a));
        assertEquals(20, list.getFirstVisiblePosition());

        // Climbs to the filesystem root; a further clickUp there keeps the path and only toasts
        // top_folder, and clickSDCard jumps straight back to the storage root.
        while (!path(a).equals("/")) {
            a.clickUp(null);
        }
        a.clickUp(null);
        assertEquals(app.getString(R.string.top_folder), ShadowToast.getTextOfLatestToast());
        a.clickSDCard(null);
        assertEquals(sd.getAbsolutePath(), path(a));
    }

    @Test
    public void job3_openingSwfStartsThePlayerTheEngineSettingPicks() throws IOException {
        // g.swf is the only entry, so row 0 opens it.
        File game = new File(sd, "g.swf");
        write(game, 1);
        MainActivity a = start();
        ListView list = (ListView) a.findViewById(R.id.file_list);
        list.performItemClick(null, 0, 0);
        // With isNewEngine not yet set, the GeckoView player is chosen; the intent carries the
        // file path as its data and just_finish as true.
        Intent intent = next();
        assertEquals(PlayerActivityNew.class.getName(), intent.getComponent().getClassName());
        assertEquals(game.getPath(), intent.getData().toString());
        assertTrue(intent.getBooleanExtra("just_finish", false));

        // Turning isNewEngine off in the env preferences sends the same click to the WebView
        // PlayerActivity.
        app.getSharedPreferences("env", Context.MODE_PRIVATE).edit().putBoolean("isNewEngine", false).commit();
        list.performItemClick(null, 0, 0);
        assertEquals(PlayerActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void job4_openUrlRefusesNonHttpAndOpensHttpInThePlayer() {
        MainActivity a = start();
        a.clickUrl(null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText input = (EditText) shadowOf(dialog).getView();
        assertEquals("http://", input.getText().toString());
        // None of these inputs has an http or https scheme, so a positive click opens a second
        // dialog with input_valid_url and starts nothing; the first dialog and its input are
        // reused for each attempt.
        for (String bad : new String[]{"ftp://example.org/g.swf", "example.org", "file:///sdcard/g.swf"}) {
            input.setText(bad);
            click(dialog, DialogInterface.BUTTON_POSITIVE);
            assertEquals(app.getString(R.string.input_valid_url),
                    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
            assertNull(next());
        }

        input.setText("https://example.org/g.swf");
        // The keyboard's Go action submits like the positive button, and https is accepted.
        input.onEditorAction(EditorInfo.IME_ACTION_GO);
        Intent intent = next();
        assertEquals(PlayerActivityNew.class.getName(), intent.getComponent().getClassName());
        assertEquals("https://example.org/g.swf", intent.getData().toString());

        a.clickUrl(null);
        input = (EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        assertEquals("https://example.org/g.swf", input.getText().toString());
        input.setText("http://example.org/");
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("http://example.org/", next().getData().toString());
    }

    /**
     * Feeds onCreateContextMenu a long press at the given list position and returns how many
     * dialogs it showed: 0 when the row is spared, 1 when the delete prompt appears.
     */
    private int longPress(MainActivity a, int position) {
        int before = ShadowDialog.getShownDialogs().size();
        a.onCreateContextMenu(null, a.findViewById(R.id.file_list),
                new AdapterView.AdapterContextMenuInfo(null, position, 0));
        return ShadowDialog.getShownDialogs().size() - before;
    }

    @Test
    public void job5_deleteFromLongPressSparesFoldersAndFirstRow() throws IOException {
        // Folders sort first, so the root lists d1 (row 0), d2 (row 1) and x.txt (row 2); d2 holds
        // one game, whose first-row case is checked later.
        write(new File(sd, "d2/only.swf"), 1);
        new File(sd, "d1").mkdirs();
        File victim = new File(sd, "x.txt");
        write(victim, 1);
        MainActivity a = start();
        assertEquals(0, longPress(a, 1)); // folder d2
        assertEquals(1, longPress(a, 2));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.delete), shadowOf(dialog).getMessage());
        // Confirming removes the file from disk and reloads the list, leaving the two folders.
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertFalse(victim.exists());
        assertEquals(2, a.fileAdapter.getCount());

        ((ListView) a.findViewById(R.id.file_list)).performItemClick(null, 1, 0);
        assertEquals(0, longPress(a, 0)); // only.swf, the first row
    }

    @Test
    public void job6_helpOpensStoryWithTheLanguagesPage() throws IOException {
        MainActivity a = start();
        // The default locale is global to the JVM, so it is restored in finally to keep it from
        // reaching other tests.
        Locale saved = Locale.getDefault();
        try {
            Locale.setDefault(Locale.US);
            a.clickHelp(null);
            Intent intent = next();
            assertEquals(StoryActivity.class.getName(), intent.getComponent().getClassName());
            // Building StoryActivity from that intent shows the English help page from the app's
            // assets.
            StoryActivity story = Robolectric.buildActivity(StoryActivity.class, intent).setup().get();
            WebView web = (WebView) story.findViewById(R.id.webview);
            assertEquals("file:///android_asset/help.html", shadowOf(web).getLastLoadedUrl());
            // Under Traditional Chinese the help intent names help_tw.html; opening both assets
            // throws IOException if either one is missing from the package.
            Locale.setDefault(Locale.TRADITIONAL_CHINESE);
            a.clickHelp(null);
            assertEquals("help_tw.html", next().getStringExtra("file"));
            app.getAssets().open("help.html").close();
            app.getAssets().open("help_tw.html").close();
        } finally {
            Locale.setDefault(saved);
        }
    }

    @Test
    public void job7_shareMoreAndExit() {
        MainActivity a = start();
        a.clickSharing(null);
        // Sharing wraps an ACTION_SEND carrying the sharing text inside a chooser intent.
        Intent chooser = next();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(app.getString(R.string.sharing), share.getStringExtra(Intent.EXTRA_TEXT));
        a.clickMore(null);
        Intent more = next();
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        assertEquals("play.google.com", more.getData().getHost());

        // Back does not finish at once: it asks with the exit dialog, and only that dialog's
        // positive button finishes the activity.
        a.onBackPressed();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.exit), shadowOf(exit).getMessage());
        assertFalse(a.isFinishing());
        click(exit, DialogInterface.BUTTON_POSITIVE);
        assertTrue(a.isFinishing());
    }

    @Test
    public void job7_newVersionAndFlashMissingPrompts() {
        // The signature is valid, but Flash is not installed and alert is unset, so both start
        // prompts show: missing-Flash first, then the new-version prompt on top.
        app.signatureValid = true;
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        AlertDialog flash = (AlertDialog) ShadowDialog.getShownDialogs().get(0);
        assertEquals(app.getString(R.string.adobe_flash_not_found), shadowOf(flash).getTitle().toString());
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.swtich_to_new_version), shadowOf(update).getTitle().toString());
        // The new-version prompt's positive button opens a view intent, and its neutral button
        // stores alert false so that the prompt stays away on later starts.
        click(update, DialogInterface.BUTTON_POSITIVE);
        assertEquals(Intent.ACTION_VIEW, next().getAction());
        click(update, DialogInterface.BUTTON_NEUTRAL);
        assertFalse(app.getSharedPreferences("MainActivity", Context.MODE_PRIVATE).getBoolean("alert", true));
        // The missing-Flash prompt's positive button opens the market URI for Flash Player, and
        // its negative button starts the in-app downloader.
        click(flash, DialogInterface.BUTTON_POSITIVE);
        assertEquals("market://details?id=com.adobe.flashplayer", next().getDataString());
        click(flash, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(FlashDwonloaderActivity.class.getName(), next().getComponent().getClassName());

        // next start: no new-version prompt, and none at all once Flash Player is installed
        Robolectric.buildActivity(MainActivity.class).setup();
        // Shown dialogs accumulate across builds within one test: 2 + 1 means only the
        // missing-Flash prompt came back, and the count stays at 3 once Flash is installed.
        assertEquals(3, ShadowDialog.getShownDialogs().size());
        PlayerHarness.installFlash();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(3, ShadowDialog.getShownDialogs().size());
    }
}
