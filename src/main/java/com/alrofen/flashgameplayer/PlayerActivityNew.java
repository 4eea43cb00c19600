/*
 * Hosts a Gecko browser view that plays web pages or Flash files, with an on-screen game
 * controller that turns touches into key events for the page. onCreate first checks that Flash is
 * installed and that the intent carries a URL, then builds the controller, popup and browser view,
 * and loads the URL through initGecko once the app reports the engine ready. openLocation sends
 * .swf files through a generated loader page and sets flashMode, which later decides which menu
 * layout is built and whether zoom works. The back button opens either the main menu dialog or, in
 * controller edit mode, a popup whose buttons resize, recolour, rebind or save controller items
 * into profiles. Settings for orientation, vibration, quality and hidden controller are shared
 * through the "env" SharedPreferences.
 */
package com.alrofen.flashgameplayer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.AppUtil;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.alrofen.flashgameplayer.util.AdRequestFactory;
import com.alrofen.flashgameplayer.util.ProfileStore;

import java.util.List;
import java.util.Locale;

import org.mozilla.gecko.GeckoAppShell;
import org.mozilla.gecko.GeckoEvent;
import org.mozilla.gecko.GeckoView;
import org.mozilla.gecko.GeckoView.Browser;
import org.mozilla.gecko.PrefsHelper;
import org.mozilla.gecko.favicons.Favicons;

/**
 * Acts as the click listener for the colour and key picker lists, and receives key presses and
 * edit-menu requests from the GController through setListeners in onCreate.
 */
public class PlayerActivityNew extends Activity implements AdapterView.OnItemClickListener, KeyEventListener, GamePadEditListener {
    /**
     * Supplies the engine readiness flag, the GeckoView instance and the proUnlocked flag that
     * decides whether ads load.
     */
    App app;
    /**
     * layoutGamePad(false) clears it, and the menu_save action writes the controller state into it
     * only when it is non-null.
     */
    Profile currentProfile;
    AlertDialog profileDialog;
    ArrayAdapter profileAdapter;
    /**
     * The page or file being played, taken from the intent data in onCreate or onNewIntent;
     * clickUrl pre-fills its dialog with it and clickDownloadFlash passes it on.
     */
    String url;
    AdView adView;

    //	UI
    private LinearLayout playerContainer;
    /**
     * Set to null in onDestroy after it is detached from the container.
     */
    private GeckoView geckoView;
    /**
     * Built on the first back press and then reused; each click handler below that is reached from
     * it dismisses it after acting.
     */
    private AlertDialog menuDialog;
    /**
     * One popup is shared by the edit-mode, zoom and gamepad-key menus; showPopup swaps its
     * content.
     */
    private PopupWindow popupWindow;
    private AlertDialog colorDialog;
    private ListView colorList;
    private ArrayAdapter colorAdapter;
    private AlertDialog keyDialog;
    private ListView keyList;
    private ArrayAdapter keyAdapter;
    private Button keyUpButton;
    private Button keyDownButton;
    private Button keyRightButton;
    private Button keyLeftButton;
    /**
     * Which pad direction the key picker is editing: 0 up, 1 down, 2 left, 3 right. clickEditItem
     * sets it and onItemClick reads it.
     */
    private int gamePadDirection;
    GController gameController;
    ProgressBar progressBar;

    //	Env
    private boolean vibrateEnabled;
    private Vibrator vibrator;
    /**
     * Starting values only; layoutGamePad recomputes both from the screen size.
     */
    private int gamePadSize = 240;
    private int buttonSize = 120;
    /**
     * Passed to Vibrator.vibrate with repeat -1: wait 5 ms, vibrate 15 ms, once per key press.
     */
    private long[] vibratePattern = new long[]{5, 15};

    /**
     * Both strings are written to the general.useragent.override pref, by initGecko and by
     * clickUA.
     */
    private String desktopUserAgent = "Mozilla/5.0; Windows NT 6.1; WOW64; Trident/7.0; rv:11.0; like Gecko";
    private String mobileUserAgent = "Mozilla/5.0 (Android; Mobile; rv:23.0) Gecko/23.0 Firefox/23.0";

    /**
     * Read from the "just_finish" intent extra; while false, finish() starts MainActivity again.
     */
    private boolean justFinish = false;
    /**
     * desktopMode starts false and becomes true in initGecko; flashMode is set on each
     * openLocation call.
     */
    private boolean desktopMode, flashMode = false;

    private AdapterView.OnItemClickListener itemClickListener = new PlayerNewProfileItemClickListener(this);

    /**
     * Sends the same foregrounding event to Gecko that onResume sends.
     */
    protected static void notifyAppForeground() {
        GeckoAppShell.sendEventToGecko(GeckoEvent.createAppForegroundingEvent());
    }

    /**
     * Dismissing first lets the new content appear even when the popup is already open. The popup
     * is placed at the left edge of the controller, centred vertically.
     */
    private void showPopup(View contentView) {
        if (popupWindow.isShowing())
            popupWindow.dismiss();
        popupWindow.setContentView(contentView);
        popupWindow.showAtLocation(gameController, Gravity.LEFT | Gravity.CENTER_VERTICAL, 0, 0);
    }

    /**
     * Shows a toast instead when the engine is not ready. Otherwise it takes one of three routes:
     * a .swf file is wrapped in a generated loader page, an existing loader page is loaded as is,
     * and any other location is loaded as an ordinary page.
     */
    void openLocation(String location) {
        if (app.isReady()) {
            // Lowercasing with a fixed locale makes the suffix test case-insensitive and the same
            // on every device, so "GAME.SWF" also counts as Flash.
            String locationLc = location.toLowerCase(Locale.US);
            if (locationLc.endsWith(".swf")) {
                flashMode = true;
                if (location.startsWith("file://")) {
                    location = location.substring(7);
                }
                Log.d(PlayerActivityNew.class.getSimpleName(), location);
                // The playback quality comes from the env settings and falls back to "low".
                String quality = getSharedPreferences("env", Context.MODE_PRIVATE).getString("quality", "low");
                String locationLcl = location.toLowerCase(Locale.US);
                String prefix = null;
                if (locationLcl.startsWith("file://") || locationLcl.startsWith("/")) {
                    int idx = location.lastIndexOf("/");
                    if (idx != -1) {
                        prefix = location.substring(0, idx);
                    }
                }
                String viewUrl = AppUtil.writeLoaderPage(this, prefix, location, quality);
                if (viewUrl != null) {
                    loadInBrowser("file://" + viewUrl);
                } else {
                    Toast.makeText(this, "Create Flash Loader Error!", Toast.LENGTH_SHORT).show();
                }
            } else if (locationLc.endsWith(".flash_game_player_loader.htm")) {
                flashMode = true;
                loadInBrowser(location);
            } else {
                flashMode = false;
                loadInBrowser(location);
            }
        } else {
            Toast.makeText(this, getString(R.string.engine_not_ready), Toast.LENGTH_SHORT).show();
        }
    }

    private void runJavascript(String method, String[] parameters) {
        if (app.isReady()) {
            // Produces a javascript: URL that calls the named page function with no arguments:
            // "zoomIn" becomes "javascript:zoomIn()".
            StringBuffer code = new StringBuffer("javascript:").append(method).append("()");
            if (geckoView != null) {
                Browser currentBrowser = geckoView.getCurrentBrowser();
                if (currentBrowser != null) {
                    currentBrowser.loadUrl(code.toString());
                }
            }
        } else {
            Toast.makeText(this, getString(R.string.engine_not_ready), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * onCreate calls this only when the engine is already ready. The prefs are set before
     * openLocation so the first load already uses the desktop user agent, and desktopMode is set
     * to match so clickUA's first toggle switches to mobile.
     */
    final void initGecko() {
        // Shows the progress bar at 10 while the first page starts loading.
        progressBar.setProgress(10);
        progressBar.setVisibility(View.VISIBLE);
        PrefsHelper.setPref("javascript.enabled", true);
        PrefsHelper.setPref("plugin.default.state", 2);
        PrefsHelper.setPref("general.useragent.locale", Locale.getDefault().toString());
        PrefsHelper.setPref("general.useragent.override", desktopUserAgent);
        desktopMode = true;
        openLocation(url);
    }

    /**
     * Reuses the current browser when there is one; otherwise it opens a new browser on the
     * location.
     */
    private void loadInBrowser(String location) {
        Browser currentBrowser = geckoView.getCurrentBrowser();

        if (currentBrowser != null) {
            currentBrowser.loadUrl(location);
        } else {
            geckoView.addBrowser(location);
        }
    }

    /**
     * Runs from onResume, so changes made in SettingsActivity take effect on return. A stored
     * orientation of 1 locks portrait, 2 locks landscape, and anything else, including the default
     * 0, leaves the orientation free.
     */
    final void applyEnvSettings() {
        SharedPreferences pref = getSharedPreferences("env", Context.MODE_PRIVATE);
        int orientation = pref.getInt("orientation", 0);
        if (orientation == 1) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (orientation == 2) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
        vibrateEnabled = pref.getBoolean("isVibrator", true);
    }

    /**
     * The list is built once and then only shown or hidden. onItemClick uses the label at the
     * clicked position as the key, so the label strings themselves are what get stored; "n/a"
     * comes first in the list.
     */
    private void toggleKeyPicker() {
        if (keyDialog == null) {
            View contentView = getLayoutInflater().inflate(R.layout.key_list_view, null);
            keyList = (ListView) contentView.findViewById(R.id.key_list);
            keyAdapter = new ArrayAdapter<String>(this, R.layout.key_list_item);
            keyAdapter.add("n/a");
            keyAdapter.add("\u2191");
            keyAdapter.add("\u2193");
            keyAdapter.add("\u2190");
            keyAdapter.add("\u2192");
            keyAdapter.add("\u2582\u2582");
            keyAdapter.add("\u21b5");
            keyAdapter.add("ESC");
            keyAdapter.add("BS");
            keyAdapter.add("Del");
            keyAdapter.add("Tab");
            keyAdapter.add("CSL");
            keyAdapter.add("LS");
            keyAdapter.add("RS");
            keyAdapter.add("LC");
            keyAdapter.add("RC");
            keyAdapter.add("LA");
            keyAdapter.add("RA");
            keyAdapter.add("PU");
            keyAdapter.add("PD");
            keyAdapter.add("F1");
            keyAdapter.add("F2");
            keyAdapter.add("F3");
            keyAdapter.add("F4");
            keyAdapter.add("F5");
            keyAdapter.add("F6");
            keyAdapter.add("F7");
            keyAdapter.add("F8");
            keyAdapter.add("F9");
            keyAdapter.add("F10");
            keyAdapter.add("F11");
            keyAdapter.add("F12");
            keyAdapter.add("0");
            keyAdapter.add("1");
            keyAdapter.add("2");
            keyAdapter.add("3");
            keyAdapter.add("4");
            keyAdapter.add("5");
            keyAdapter.add("6");
            keyAdapter.add("7");
            keyAdapter.add("8");
            keyAdapter.add("9");
            keyAdapter.add("A");
            keyAdapter.add("B");
            keyAdapter.add("C");
            keyAdapter.add("D");
            keyAdapter.add("E");
            keyAdapter.add("F");
            keyAdapter.add("G");
            keyAdapter.add("H");
            keyAdapter.add("I");
            keyAdapter.add("J");
            keyAdapter.add("K");
            keyAdapter.add("L");
            keyAdapter.add("M");
            keyAdapter.add("N");
            keyAdapter.add("O");
            keyAdapter.add("P");
            keyAdapter.add("Q");
            keyAdapter.add("R");
            keyAdapter.add("S");
            keyAdapter.add("T");
            keyAdapter.add("U");
            keyAdapter.add("V");
            keyAdapter.add("W");
            keyAdapter.add("X");
            keyAdapter.add("Y");
            keyAdapter.add("Z");

            keyList.setAdapter(keyAdapter);
            // The activity handles clicks here; onItemClick tells this list from the colour list
            // by comparing the parent view.
            keyList.setOnItemClickListener(this);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            keyDialog = builder.setView(contentView).create();
        }
        if (keyDialog.isShowing()) {
            keyDialog.dismiss();
        } else {
            keyDialog.show();
        }
    }

    @Override
    public final void sendKeyDown(int keyCode) {
        // Vibration happens on key down only, and only when the env setting allows it.
        if (vibrateEnabled) {
            vibrator.vibrate(vibratePattern, -1);
        }
        // The event carries only an action and a key code, and it goes straight to the Gecko view
        // rather than through the activity's own key handling.
        KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);
        geckoView.dispatchKeyEvent(event);
    }

    /**
     * For the pad, the four key button fields are bound to this popup. onItemClick writes the
     * chosen key back to the same button that showed that direction.
     */
    @Override
    public final void showGamePadMenu(boolean isPad) {
        View view;
        if (isPad) {
            view = getLayoutInflater().inflate(R.layout.menu_view_edit_gamepad, null, false);
            keyUpButton = (Button) view.findViewById(R.id.menu_key_up);
            keyDownButton = (Button) view.findViewById(R.id.menu_key_down);
            keyLeftButton = (Button) view.findViewById(R.id.menu_key_left);
            keyRightButton = (Button) view.findViewById(R.id.menu_key_right);

            // The buttons show the current pad keys, so the popup opens with the existing
            // bindings.
            keyUpButton.setText(gameController.pad.upKey);
            keyDownButton.setText(gameController.pad.downKey);
            keyLeftButton.setText(gameController.pad.leftKey);
            keyRightButton.setText(gameController.pad.rightKey);
        } else {
            // This layout binds no key buttons; a key chosen from here becomes the label of the
            // selected controller button.
            view = getLayoutInflater().inflate(R.layout.menu_view_edit_game_btn, null, false);
        }
        showPopup(view);
    }

    @Override
    public final void sendKeyUp(int keyCode) {
        // Unlike sendKeyDown, releasing a key does not vibrate.
        KeyEvent event = new KeyEvent(KeyEvent.ACTION_UP, keyCode);
        geckoView.dispatchKeyEvent(event);
    }

    /**
     * Sizes the pad from the shorter screen side and places four buttons as a 2x2 grid in the
     * bottom-right corner. On a 1920x1080 screen, gamePadSize is 360 and the pad is set at (180,
     * 900). buttonSize is 180 and the buttons sit at x 1650 or 1830 and y 990 or 810.
     */
    public final void layoutGamePad(boolean withProfile) {
        if (!withProfile) {
            // Dropping the profile means a later menu_save does not write this default layout into
            // a loaded profile; menu_reset passes true to keep it.
            currentProfile = null;
        }
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int dw, dh;
        dw = dm.widthPixels;
        dh = dm.heightPixels;
        gamePadSize = (dw > dh ? dh : dw) / 3;
        gameController.setPadSize(gamePadSize / 2, dh - gamePadSize / 2, gamePadSize);
        // Resets the pad bindings to the four arrow labels, replacing any bindings from a profile.
        gameController.setKeys("↑", "↓", "←", "→");
        gameController.setPadVisible(true);
        buttonSize = gamePadSize / 2;
        // The items are cleared first so that repeated calls, on reset or on rotation, do not
        // stack duplicate buttons.
        gameController.clearItems();
        gameController.addItem("▂▂", Color.RED, dw - buttonSize - buttonSize / 2, dh - buttonSize / 2, buttonSize);
        gameController.addItem("↵", Color.GREEN, dw - buttonSize / 2, dh - buttonSize / 2, buttonSize);
        gameController.addItem("Z", Color.YELLOW, dw - buttonSize - buttonSize / 2, dh - buttonSize - buttonSize / 2, buttonSize);
        gameController.addItem("C", Color.BLUE, dw - buttonSize / 2, dh - buttonSize - buttonSize / 2, buttonSize);
    }

    /**
     * Goes back in history when possible. Otherwise it closes the current browser only if another
     * browser remains, so the last one is never removed.
     */
    public void clickBack(View view) {
        Browser currentBrowser = geckoView.getCurrentBrowser();

        if (currentBrowser != null) {
            if (currentBrowser.canGoBack()) {
                currentBrowser.goBack();
            } else {
                if (geckoView.getBrowsers().size() > 1) {
                    geckoView.removeBrowser(currentBrowser);
                }
            }
        }
    }

    /**
     * Clears both delegates before removing the browsers, so no callbacks reach this activity
     * while it closes. finish() then starts MainActivity unless just_finish was set.
     */
    public void clickClose(View view) {
        Log.d("Alrofen", "Initiating graceful exit...");
        if (geckoView != null) {
            geckoView.setChromeDelegate(null);
            geckoView.setContentDelegate(null);
            java.util.List<Browser> browsers = geckoView.getBrowsers();
            if (browsers != null && browsers.size() > 0) {
                for (Browser b : browsers) {
                    geckoView.removeBrowser(b);
                }
            }
        }
        finish();
        menuDialog.dismiss();
    }

    /**
     * Hands the current URL to the downloader activity as intent data; with an empty URL it only
     * closes the menu.
     */
    public void clickDownloadFlash(View view) {
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent(this, FlashDwonloaderActivity.class);
            intent.setData(Uri.parse(url));
            startActivity(intent);
        }
        menuDialog.dismiss();
    }

    /**
     * Shows the controller even if it was hidden and puts Gecko into the background state while
     * the layout is edited. The menu_save action sends the foregrounding event back.
     */
    public void clickEditGamePad(View view) {
        Toast.makeText(this, getString(R.string.edit_mode), Toast.LENGTH_SHORT).show();
        gameController.setVisibility(View.VISIBLE);
        GeckoAppShell.sendEventToGecko(GeckoEvent.createAppBackgroundingEvent());
        gameController.setEditMode(true);
        menuDialog.dismiss();
    }

    /**
     * Handles the buttons of the edit popups, acting on gameController.selected or on the pad.
     * Button size steps by 10 with a floor of 50, so 55 made smaller becomes 50; pad size steps by
     * 10 with a floor of 80. Neither has an upper limit.
     */
    public void clickEditItem(View view) {
        int size;
        switch (view.getId()) {
            case R.id.menu_btn_bigger:
                if (gameController.selected != null) {
                    size = gameController.selected.size + 10;
                    gameController.setSelectedSize(size);
                }
                break;
            case R.id.menu_btn_smaller:
                size = gameController.selected.size - 10;
                if (size < 50)
                    size = 50;
                gameController.setSelectedSize(size);
                break;
            case R.id.menu_key_button:
                toggleKeyPicker();
                break;
            case R.id.menu_key_color:
                if (colorDialog == null) {
                    View colorListView = getLayoutInflater().inflate(R.layout.color_list_view, null);
                    colorList = (ListView) colorListView.findViewById(R.id.color_list);
                    colorAdapter = new PlayerNewColorListAdapter(this, this, R.layout.color_list_item);
                    colorAdapter.add(Color.argb(0xff, 0xff, 0, 0));
                    colorAdapter.add(Color.argb(0xff, 0, 0xff, 0));
                    colorAdapter.add(Color.argb(0xff, 0, 0, 0xff));
                    colorAdapter.add(Color.argb(0xff, 0xff, 0xff, 0));
                    colorAdapter.add(Color.argb(0xff, 0xff, 0xff, 0xff));
                    colorAdapter.add(Color.argb(0xff, 0x00, 0x00, 0x00));
                    colorAdapter.add(Color.argb(0xee, 0x6b, 0x8e, 0x23));
                    colorAdapter.add(Color.argb(0xee, 0x80, 0x80, 0x80));
                    colorAdapter.add(Color.argb(0xee, 0xee, 0x82, 0xee));
                    colorAdapter.add(Color.argb(0xee, 0x46, 0x82, 0xb4));
                    colorAdapter.add(Color.argb(0xee, 0x80, 0x00, 0x80));
                    colorAdapter.add(Color.argb(0xee, 0x80, 0x80, 0xff));
                    colorAdapter.add(Color.argb(0xee, 0xff, 0xa5, 0x00));
                    colorAdapter.add(Color.argb(0xee, 0xff, 0xc0, 0xcb));
                    colorAdapter.add(Color.argb(0xee, 0xa5, 0x2a, 0x2a));
                    colorAdapter.add(Color.argb(0xee, 0x80, 0x00, 0x00));
                    colorAdapter.add(Color.argb(0xee, 0x80, 0x80, 0xc0));

                    colorList.setAdapter(colorAdapter);
                    colorList.setOnItemClickListener(this);

                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    colorDialog = builder.setView(colorListView).create();
                }
                if (colorDialog.isShowing()) {
                    colorDialog.dismiss();
                } else {
                    colorDialog.show();
                }
                break;
            case R.id.menu_key_up:
                // The direction is stored so that onItemClick knows which pad key the picked label
                // replaces.
                gamePadDirection = 0;
                toggleKeyPicker();
                break;
            case R.id.menu_key_down:
                gamePadDirection = 1;
                toggleKeyPicker();
                break;
            case R.id.menu_key_left:
                gamePadDirection = 2;
                toggleKeyPicker();
                break;
            case R.id.menu_key_right:
                gamePadDirection = 3;
                toggleKeyPicker();
                break;
            case R.id.menu_gamepad_smaller:
                gamePadSize -= 10;
                if (gamePadSize < 80)
                    gamePadSize = 80;
                // gamePadSize is changed here, but the next layoutGamePad call recomputes it from
                // the screen.
                gameController.loadPad(gamePadSize);
                break;
            case R.id.menu_gamepad_bigger:
                gamePadSize += 10;
                gameController.loadPad(gamePadSize);
                break;
            case R.id.menu_remove_btn:
                // The popup is closed because it was editing the item that is now gone.
                gameController.removeSelected();
                popupWindow.dismiss();
                break;
        }
    }

    public void clickForward(View view) {
        Browser currentBrowser = geckoView.getCurrentBrowser();

        if (currentBrowser != null) {
            if (currentBrowser.canGoForward()) {
                currentBrowser.goForward();
            }
        }
    }

    /**
     * Calls a function named fullScreen on the current page through a javascript: URL.
     */
    public void clickFullScreen(View view) {
        runJavascript("fullScreen", null);
    }

    /**
     * Toggles the controller's visibility and saves the choice, which onCreate reads back to
     * restore it on the next launch; commit writes it synchronously.
     */
    public void clickHideGamePad(View view) {
        SharedPreferences pref = getSharedPreferences("env", Context.MODE_PRIVATE);
        if (gameController.isShown()) {
            gameController.setVisibility(View.INVISIBLE);
            pref.edit().putBoolean("hide_game_pad", true).commit();
        } else {
            gameController.setVisibility(View.VISIBLE);
            pref.edit().putBoolean("hide_game_pad", false).commit();
        }
        menuDialog.dismiss();
    }

    public void clickKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Toggles the soft keyboard.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        menuDialog.dismiss();
    }

    /**
     * The dialog is built once, but its list is rebuilt each time it opens: a fresh "Default"
     * profile first, then the stored profiles, or only "Default" when loading returns null.
     * itemClickListener handles the chosen profile.
     */
    public void clickLoadProfile(View view) {
        if (profileDialog == null) {
            View contentView = getLayoutInflater().inflate(R.layout.profile_dialog_view, null);

            ListView profileList = (ListView) contentView.findViewById(R.id.profile_list);
            profileAdapter = new ArrayAdapter(this, R.layout.menu_item);
            profileList.setAdapter(profileAdapter);
            profileList.setOnItemClickListener(itemClickListener);

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            profileDialog = builder.setView(contentView).create();
        }
        if (profileDialog.isShowing()) {
            profileDialog.dismiss();
        } else {
            profileAdapter.clear();
            List<Profile> profiles = ProfileStore.getInstance().loadProfiles(getResources());
            Profile defaultProfile = new Profile("Default");
            profileAdapter.add(defaultProfile);
            if (profiles != null) {
                for (Profile p : profiles) {
                    profileAdapter.add(p);
                }
            }
            profileDialog.show();
        }
        menuDialog.dismiss();
    }

    /**
     * Handles the items of the edit-mode popup, and closes the popup after any of them.
     */
    public void clickMenuItem(View view) {
        switch (view.getId()) {
            case R.id.menu_show_gamepad:
                gameController.setPadVisible(!gameController.pad.visible);
                break;
            case R.id.menu_reset:
                // Passing true keeps the loaded profile, so a later save still writes to it.
                layoutGamePad(true);
                break;
            case R.id.menu_save_as:
                EditText text = new EditText(this);
                ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                text.setLayoutParams(lp);
                // The listener is given the EditText so it can read the profile name when OK is
                // pressed.
                PlayerNewProfileSaveListener listener = new PlayerNewProfileSaveListener(this, text);
                new AlertDialog.Builder(this).setTitle(getString(R.string.save_profiles))
                        .setMessage(getString(R.string.save_profiles_note))
                        .setView(text).setPositiveButton(getString(R.string.ok), listener).setNegativeButton(getString(R.string.cancel), null).show();
                break;
            case R.id.menu_save:
                if (currentProfile != null) {
                    // The profile takes the controller's current pad and items. With no profile
                    // loaded, nothing is stored, but edit mode still ends and Gecko returns to the
                    // foreground.
                    currentProfile.settings = gameController.pad;
                    currentProfile.items = gameController.items;
                    if (!ProfileStore.getInstance().saveProfile(currentProfile)) {
                        Toast.makeText(this, "Sorry, Error while touch the profile database!", Toast.LENGTH_LONG).show();
                    }
                }
                GeckoAppShell.sendEventToGecko(GeckoEvent.createAppForegroundingEvent());
                gameController.setEditMode(false);
                break;
            case R.id.menu_add_btn:
                gameController.addPlaceholder(buttonSize);
                break;
        }
        popupWindow.dismiss();
    }

    /**
     * Stops any load in progress before reloading the current page.
     */
    public void clickRefresh(View view) {
        Browser browser = geckoView.getCurrentBrowser();

        if (browser != null) {
            browser.stop();
            browser.reload();
        }
        menuDialog.dismiss();
    }

    public void clickSettings(View view) {
        startActivity(new Intent(this, SettingsActivity.class));
        menuDialog.dismiss();
    }

    /**
     * Switches the user-agent override pref and reloads the page, so the site is fetched again
     * with the new agent.
     */
    public void clickUA(View view) {
        desktopMode = !desktopMode;
        if (desktopMode) {
            PrefsHelper.setPref("general.useragent.override", desktopUserAgent);
            Toast.makeText(this, getString(R.string.show_as_desktop_site), Toast.LENGTH_SHORT).show();
        } else {
            PrefsHelper.setPref("general.useragent.override", mobileUserAgent);
            Toast.makeText(this, getString(R.string.show_as_mobile_site), Toast.LENGTH_SHORT).show();
        }
        Browser browser = geckoView.getCurrentBrowser();

        if (browser != null) {
            browser.stop();
            browser.reload();
        }
        menuDialog.dismiss();
    }

    /**
     * Opens a dialog with the current URL as editable text; PlayerNewUrlDialogListener reads the
     * EditText when Go is pressed.
     */
    public void clickUrl(View view) {
        EditText text = new EditText(this);
        text.setMaxLines(6);
        if (!TextUtils.isEmpty(url)) {
            text.setText(url);
        }
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        text.setLayoutParams(lp);
        PlayerNewUrlDialogListener listener = new PlayerNewUrlDialogListener(this, text);
        new AlertDialog.Builder(this).setTitle(getString(R.string.open_web_page))
                .setMessage(getString(R.string.input_url))
                .setView(text).setPositiveButton(getString(R.string.open_web_go), listener).setNegativeButton(getString(R.string.cancel), null).show();
        menuDialog.dismiss();
    }

    /**
     * Zoom works only while flashMode is set, that is when the current location went through a
     * loader-page path in openLocation.
     */
    public void clickZoomItem(View view) {
        switch (view.getId()) {
            case R.id.menu_zoom_flash_bigger:
                if (flashMode) {
                    runJavascript("zoomIn", null);
                }
                break;
            case R.id.menu_zoom_flash_smaller:
                if (flashMode) {
                    runJavascript("zoomOut", null);
                }
                break;
        }
    }

    /**
     * Toggles the zoom popup: a second tap while any popup is open only closes it.
     */
    public void clickZoomMove(View view) {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            View zoomMenu = getLayoutInflater().inflate(R.layout.menu_view_zoom, null, false);
            showPopup(zoomMenu);
        }
        menuDialog.dismiss();
    }

    /**
     * The base finish runs first. Unless the "just_finish" extra was true, MainActivity is started
     * again, which also happens on the early exits in onCreate.
     */
    @Override
    public void finish() {
        super.finish();
        if (!justFinish) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
        }
    }

    /**
     * In edit mode, back toggles the edit popup instead of the menu. The menu layout depends on
     * flashMode at the time of the first press and stays the same afterwards.
     */
    @Override
    public void onBackPressed() {
        if (gameController.isEditMode()) {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            } else {
                View editMenu = getLayoutInflater().inflate(R.layout.menu_view_edit_mode, null, false);
                showPopup(editMenu);
            }
            return;
        }
        if (menuDialog == null) {
            View contentView = getLayoutInflater().inflate(flashMode ? R.layout.menu_view : R.layout.menu_view_new, null);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            menuDialog = builder.setView(contentView).create();
        }
        if (menuDialog.isShowing()) {
            menuDialog.dismiss();
        } else {
            menuDialog.show();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rotation recomputes the layout for the new screen size. Because withProfile is false,
        // this also forgets the loaded profile.
        layoutGamePad(false);
    }

    /**
     * Both the Flash check and the URL check return before setContentView, so an early exit
     * inflates no views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        app = (App) getApplication();
        if (!AppUtil.isFlashPlayerInstalled(this)) {
            Toast.makeText(this, getString(R.string.adobe_flash_not_found), Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        // fullscreen and keep screen on
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // This is read after the Flash check, so the finish() in that check still starts
        // MainActivity.
        Intent intent = getIntent();
        justFinish = intent.getBooleanExtra("just_finish", false);
        Uri uri = intent.getData();
        if (uri != null) {
            url = uri.toString();
        }
        if (TextUtils.isEmpty(url)) {
            Toast.makeText(this, getString(R.string.no_flash), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

        setContentView(R.layout.activity_player_new);

        progressBar = (ProgressBar) findViewById(R.id.web_loading_progress);
        gameController = (GController) findViewById(R.id.game_controller);
        // The activity receives both the controller's key events and its edit-menu requests.
        gameController.setListeners(this, this);

        // The controller is laid out before the popup exists; the popup is later anchored to it.
        layoutGamePad(false);

        popupWindow = new PopupWindow(this);
        popupWindow.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setAnimationStyle(R.style.AnimationFade);
        // The popup gets an empty bitmap background, set together with the outside-touchable flag
        // above.
        popupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));

        playerContainer = (LinearLayout) findViewById(R.id.new_player_container);

        geckoView = app.getGeckoView(this);
        try {
            Favicons.initializeWithContext(this);
        } catch (Exception ex) {
            Log.e("Alrofen", "Exception starting favicon cache. Corrupt resources?", ex);
            ex.printStackTrace();
        }
        // Zero height with weight 1 makes the browser fill whatever vertical space the other views
        // in the container leave.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
        lp.weight = 1f;
        playerContainer.addView(geckoView, lp);
        geckoView.setChromeDelegate(new GeckoChromeDelegate(this));
        geckoView.setContentDelegate(new GeckoContentDelegate(this));

        // When the engine is not ready yet, nothing is loaded here.
        if (app.isReady()) {
            initGecko();
        }

        adView = (AdView) findViewById(R.id.adView);
        AdRequest request = AdRequestFactory.createRequest();
        adView.setAdListener(new PlayerNewAdListener(this));

        SharedPreferences pref = getSharedPreferences("env", Context.MODE_PRIVATE);

        if (pref.getBoolean("hide_game_pad", false)) {
            gameController.setVisibility(View.INVISIBLE);
        } else {
            gameController.setVisibility(View.VISIBLE);
        }

        // Ads load only when the app is not unlocked and the "show_ad_12" setting is on (default
        // true); otherwise the ad view is removed from the layout.
        if (!app.proUnlocked && pref.getBoolean("show_ad_12", true)) {
            adView.loadAd(request);
        } else {
            adView.setVisibility(View.GONE);
        }
    }

    /**
     * Releases the ad view and detaches the browser view from its container, then closes the
     * favicon cache. Errors from closing the cache are only printed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adView != null) {
            adView.removeAllViews();
            adView.destroy();
        }
        if (geckoView != null) {
            ((ViewGroup) geckoView.getParent()).removeView(geckoView);
            geckoView.removeAllViews();
            geckoView = null;
            try {
                Favicons.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sorts clicks by the list they came from. A colour applies only when the selected item is a
     * ButtonColorTarget.
     */
    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        if (colorList == parent) {
            int color = (Integer) colorAdapter.getItem(position);
            if (gameController.selected instanceof ButtonColorTarget) {
                ((ButtonColorTarget) gameController.selected).setColor(color);
            }
            // Redraws the controller so the new colour shows at once.
            gameController.invalidate();
            colorDialog.dismiss();
        } else if (keyList == parent) {
            String key = (String) keyAdapter.getItem(position);
            // For a pad, gamePadDirection picks which key changes and which popup button shows it.
            // The buttons are assigned only by showGamePadMenu(true). For a plain button, the
            // label becomes its key.
            if (gameController.selected instanceof KeyBindingTarget) {
                switch (gamePadDirection) {
                    case 0:
                        gameController.pad.setUpKey(key);
                        keyUpButton.setText(key);
                        break;
                    case 1:
                        gameController.pad.setDownKey(key);
                        keyDownButton.setText(key);
                        break;
                    case 2:
                        gameController.pad.setLeftKey(key);
                        keyLeftButton.setText(key);
                        break;
                    case 3:
                        gameController.pad.setRightKey(key);
                        keyRightButton.setText(key);
                        break;
                }
            } else if (gameController.selected instanceof ButtonColorTarget) {
                ((ButtonColorTarget) gameController.selected).setLabel(key);
            }
            gameController.invalidate();
            keyDialog.dismiss();
        }
    }

    /**
     * Reuses this activity for a new URL. A null URI is ignored, and if the engine is not ready
     * the activity closes.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        if (app.isReady()) {
            Uri uri = intent.getData();
            Log.d("Alrofen", "onNewIntent->uri:" + uri);
            if (uri != null) {
                url = uri.toString();
                openLocation(url);
            }
        } else {
            Toast.makeText(this, getString(R.string.engine_not_ready), Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * Tells Gecko the app is in the background and pauses the ad, the mirror of onResume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        GeckoAppShell.sendEventToGecko(GeckoEvent.createAppBackgroundingEvent());
        if (adView != null) {
            adView.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The env settings are reapplied before Gecko is told it is in the foreground again.
        applyEnvSettings();
        GeckoAppShell.sendEventToGecko(GeckoEvent.createAppForegroundingEvent());
        if (adView != null) {
            adView.resume();
        }
    }
}
