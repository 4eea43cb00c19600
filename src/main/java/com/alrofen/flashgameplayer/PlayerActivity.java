/*
 * Hosts a full-screen WebView that plays a web page or a .swf file, with an on-screen game
 * controller drawn over it whose touches become key events dispatched into the WebView. onCreate
 * finishes early if AppUtil.isFlashPlayerInstalled returns false or the intent has no URL.
 * Otherwise it configures the WebView, lays out the controller from the screen size, and opens the
 * URL through openPlayerUrl, which wraps .swf files in a generated loader page. The back key opens
 * the main menu dialog, or an edit popup while the controller is in edit mode. The public click
 * methods take the clicked View and act on it, often switching on its id. Settings are shared
 * through the "env" preferences: quality, orientation, vibration, controller visibility and ad
 * display.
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
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebSettings.PluginState;
import android.webkit.WebView;
import android.webkit.WebViewClient;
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
import com.alrofen.flashgameplayer.util.XWebView;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Locale;

public class PlayerActivity extends Activity implements
        AdapterView.OnItemClickListener, KeyEventListener, GamePadEditListener {
    /**
     * Container holding the WebView; onDestroy detaches the WebView from it before destroying it.
     */
    private LinearLayout flashContent;
    XWebView webView;
    ProgressBar loadingProgress;
    GController gamePad;

    /**
     * CSS zoom factor for non-Flash pages only. It starts at 1.0, moves in steps of 0.2 and never
     * goes below 0.2.
     */
    private float flashZoom = 1.0f;
    /**
     * False at start, so the first clickUA switches to the desktop user agent.
     */
    private boolean desktopSite;

    /**
     * Replaced in resetGamePad by a third of the shorter screen side. The edit menu changes it in
     * steps of 10, with a floor of 80.
     */
    private int gamePadSize = 240;
    /**
     * Half of gamePadSize after each reset, and the size given to new placeholder buttons.
     */
    private int buttonSize = 120;

    private AlertDialog menuDialog;
    private AlertDialog keyPickerDialog;
    private ListView keyPickerList;
    private ArrayAdapter keyPickerAdapter;

    private AlertDialog colorPickerDialog;
    private ListView colorPickerList;
    private ArrayAdapter colorPickerAdapter;

    /**
     * Cleared each time clickUrl opens the URL dialog.
     */
    boolean urlInputPending;

    /**
     * A single popup window reused for every edit and zoom menu; showPopup swaps its content.
     */
    private PopupWindow popupMenu;
    /**
     * These four buttons belong to the most recently inflated d-pad edit popup. onItemClick
     * relabels them after a key is picked.
     */
    private Button keyUpButton;
    private Button keyDownButton;
    private Button keyLeftButton;
    private Button keyRightButton;
    // 0: up, 1: down, 2: left, 3: right
    private int keyDirection;

    /**
     * The user agent strings are applied by clickUA. They take effect through the reload that
     * follows.
     */
    private String desktopUserAgent = "Mozilla/5.0; Windows NT 6.1; WOW64; Trident/7.0; rv:11.0; like Gecko";
    private String mobileUserAgent = "Mozilla/5.0 (Android; Mobile; rv:23.0) Gecko/23.0 Firefox/23.0";
    private Handler handler;
    private App app;
    /**
     * Read from the "just_finish" intent extra. When it is false, finish() also starts
     * MainActivity.
     */
    private boolean justFinish = false;
    Profile currentProfile;
    AlertDialog profileDialog;
    ArrayAdapter profileAdapter;
    /**
     * Chooses how zoom works. Flash loader pages zoom through a script, other pages through CSS
     * body zoom.
     */
    private boolean isFlashGame = false;
    boolean ignoreSslErrors;

    /**
     * The clients and the listener receive this activity at field initialization, before onCreate
     * runs. The WebView clients are attached in onCreate.
     */
    private WebViewClient webViewClient = new PlayerWebViewClient(this);
    private WebChromeClient webChromeClient = new PlayerChromeClient(this);
    private AdapterView.OnItemClickListener profileItemListener = new ProfileItemClickListener(this);
    private Vibrator vibrator;
    /**
     * Vibrator pattern: wait 5 ms, then vibrate for 15 ms. It is played once because sendKeyDown
     * passes repeat -1.
     */
    private long[] vibratePattern = new long[]{5, 15};
    /**
     * Reloaded from the "isVibrator" preference on every onResume; the default is true.
     */
    private boolean vibrateEnabled;

    AdView adView;

    /**
     * Dismisses any popup that is showing first, because showAtLocation does nothing while the
     * window is already visible. The new layout is shown at the left edge, vertically centred over
     * the controller view.
     */
    private void showPopup(View layout) {
        if (popupMenu.isShowing()) {
            popupMenu.dismiss();
        }
        popupMenu.setContentView(layout);
        popupMenu.showAtLocation(gamePad, Gravity.LEFT | Gravity.CENTER_VERTICAL, 0, 0);
    }

    void openPlayerUrl(String uri) {
        // The lowercase copy is taken before any prefix is stripped, so the extension checks see
        // the whole URI.
        final String lowerUri = uri.toLowerCase(Locale.US);
        if (lowerUri.endsWith(".swf")) {
            isFlashGame = true;
            // This prefix check is case-sensitive, unlike the extension check above.
            if (uri.startsWith("file://")) {
                uri = uri.substring(7);
            }
            final String flashPath = uri;
            Log.d("PlayerActivity", flashPath);
            SharedPreferences sp = getSharedPreferences("env", Context.MODE_PRIVATE);
            final String quality = sp.getString("quality", "low");
            String target = uri.toLowerCase(Locale.US);
            String dir = null;
            // Only local paths get a directory. For an http .swf URL, dir stays null.
            if (target.startsWith("file://") || target.startsWith("/")) {
                int idx = uri.lastIndexOf("/");
                if (idx != -1) {
                    dir = uri.substring(0, idx);
                }
            }
            // Returns the written page's path, or null. On null, nothing is loaded and only the
            // toast appears.
            String formatPath = android.support.v4.app.AppUtil.writeLoaderPage(this, dir, flashPath, quality);
            if (formatPath != null) {
                uri = "file://" + formatPath;
                loadUrlInWebView(uri);
            } else {
                Toast.makeText(this, "Create Flash Loader Error!",
                        Toast.LENGTH_SHORT).show();
            }
        } else if (lowerUri.endsWith(".flash_game_player_loader.htm")) {
            isFlashGame = true;
            loadUrlInWebView(uri);
        } else {
            isFlashGame = false;
            loadUrlInWebView(uri);
        }
    }

    private void runScript(String script, String args[]) {
        // Posts to the handler created in onCreate, so the script runs later on the main thread
        // rather than inside the click.
        handler.post(new ScriptRunnable(this, script, null));
    }

    /**
     * Builds the key list once, lazily, then toggles the dialog. onItemClick receives the picked
     * label by its position in this list. Position 0 is "n/a".
     */
    private void toggleKeyPicker() {
        if (keyPickerDialog == null) {
            LayoutInflater inflater = getLayoutInflater();
            View keyListView = inflater.inflate(R.layout.key_list_view, null);
            keyPickerList = (ListView) keyListView.findViewById(R.id.key_list);

            // These labels are the same strings resetGamePad assigns ("↑", "▂▂", "↵", "Z", "C"),
            // so a picked entry becomes a controller label directly.
            keyPickerAdapter = new ArrayAdapter(this, R.layout.key_list_item);
            keyPickerAdapter.add("n/a");
            keyPickerAdapter.add("↑");
            keyPickerAdapter.add("↓");
            keyPickerAdapter.add("←");
            keyPickerAdapter.add("→");
            keyPickerAdapter.add("▂▂");
            keyPickerAdapter.add("↵");

            keyPickerAdapter.add("ESC");
            keyPickerAdapter.add("BS");
            keyPickerAdapter.add("Del");
            keyPickerAdapter.add("Tab");
            keyPickerAdapter.add("CSL");
            keyPickerAdapter.add("LS");
            keyPickerAdapter.add("RS");
            keyPickerAdapter.add("LC");
            keyPickerAdapter.add("RC");
            keyPickerAdapter.add("LA");
            keyPickerAdapter.add("RA");
            keyPickerAdapter.add("PU");
            keyPickerAdapter.add("PD");
            keyPickerAdapter.add("F1");
            keyPickerAdapter.add("F2");
            keyPickerAdapter.add("F3");
            keyPickerAdapter.add("F4");
            keyPickerAdapter.add("F5");
            keyPickerAdapter.add("F6");
            keyPickerAdapter.add("F7");
            keyPickerAdapter.add("F8");
            keyPickerAdapter.add("F9");
            keyPickerAdapter.add("F10");
            keyPickerAdapter.add("F11");
            keyPickerAdapter.add("F12");
            keyPickerAdapter.add("0");
            keyPickerAdapter.add("1");
            keyPickerAdapter.add("2");
            keyPickerAdapter.add("3");
            keyPickerAdapter.add("4");
            keyPickerAdapter.add("5");
            keyPickerAdapter.add("6");
            keyPickerAdapter.add("7");
            keyPickerAdapter.add("8");
            keyPickerAdapter.add("9");
            keyPickerAdapter.add("A");
            keyPickerAdapter.add("B");
            keyPickerAdapter.add("C");
            keyPickerAdapter.add("D");
            keyPickerAdapter.add("E");
            keyPickerAdapter.add("F");
            keyPickerAdapter.add("G");
            keyPickerAdapter.add("H");
            keyPickerAdapter.add("I");
            keyPickerAdapter.add("J");
            keyPickerAdapter.add("K");
            keyPickerAdapter.add("L");
            keyPickerAdapter.add("M");
            keyPickerAdapter.add("N");
            keyPickerAdapter.add("O");
            keyPickerAdapter.add("P");
            keyPickerAdapter.add("Q");
            keyPickerAdapter.add("R");
            keyPickerAdapter.add("S");
            keyPickerAdapter.add("T");
            keyPickerAdapter.add("U");
            keyPickerAdapter.add("V");
            keyPickerAdapter.add("W");
            keyPickerAdapter.add("X");
            keyPickerAdapter.add("Y");
            keyPickerAdapter.add("Z");
            keyPickerList.setAdapter(keyPickerAdapter);
            // Clicks go to this activity's onItemClick, which tells this list from the colour list
            // by comparing the parent.
            keyPickerList.setOnItemClickListener(this);
            keyPickerDialog = new AlertDialog.Builder(this).setView(keyListView)
                    .create();
        }
        if (keyPickerDialog.isShowing()) {
            keyPickerDialog.dismiss();
        } else {
            keyPickerDialog.show();
        }
    }

    private void loadUrlInWebView(String uri) {
        // Any load still in progress is stopped, so it cannot finish after the new URL starts.
        webView.stopLoading();
        webView.loadUrl(uri);
    }

    /**
     * Looks up a public no-argument WebView method by name and invokes it reflectively. Any lookup
     * or invocation failure is printed and shown as a long toast instead of being thrown. Nothing
     * happens when webView is null.
     */
    private void invokeWebViewMethod(String methodName) {
        if (webView != null) {
            try {
                Method method = WebView.class.getMethod(methodName);
                method.invoke(webView);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this, "Error calling:[" + methodName + "], Info:" + e.getMessage(), Toast.LENGTH_LONG)
                        .show();
            }
        }
    }

    /**
     * Records the choice made in the SSL error dialog.
     */
    final void setIgnoreSslErrors(boolean ignoreSslErrors) {
        this.ignoreSslErrors = ignoreSslErrors;
    }

    /**
     * The same reflective onResume that onResume uses, with failures turned into a toast.
     */
    protected final void resumeWebView() {
        invokeWebViewMethod("onResume");
    }

    /**
     * 按键被按下
     *
     * @param keyCode
     */
    @Override
    public final void sendKeyDown(int keyCode) {
        // Vibrates only on key down, so one press gives one buzz. The up event stays silent.
        if (vibrateEnabled) {
            vibrator.vibrate(vibratePattern, -1);
        }
        // A synthetic event carrying only the action and key code, dispatched straight to the
        // WebView rather than through the window.
        KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);
        webView.dispatchKeyEvent(event);
    }

    /**
     * 弹出GamePad编辑菜单
     *
     * @param isPad
     */
    @Override
    public final void showGamePadMenu(boolean isPad) {
        View content;
        // For the d-pad, the direction buttons are kept in fields and labelled with the current
        // keys, so a later pick in the key list can relabel them.
        if (isPad) {
            content = getLayoutInflater().inflate(
                    R.layout.menu_view_edit_gamepad, null, false);
            keyUpButton = (Button) content.findViewById(R.id.menu_key_up);
            keyDownButton = (Button) content.findViewById(R.id.menu_key_down);
            keyLeftButton = (Button) content.findViewById(R.id.menu_key_left);
            keyRightButton = (Button) content.findViewById(R.id.menu_key_right);
            keyUpButton.setText(gamePad.pad.upKey);
            keyDownButton.setText(gamePad.pad.downKey);
            keyLeftButton.setText(gamePad.pad.leftKey);
            keyRightButton.setText(gamePad.pad.rightKey);
        } else {
            content = getLayoutInflater().inflate(R.layout.menu_view_edit_game_btn,
                    null, false);
        }
        showPopup(content);
    }

    /**
     * 按键被放开
     *
     * @param keyCode key code
     */
    @Override
    public final void sendKeyUp(int keyCode) {
        KeyEvent event = new KeyEvent(KeyEvent.ACTION_UP, keyCode);
        webView.dispatchKeyEvent(event);
    }

    public final void resetGamePad(boolean withProfile) {
        // A reset caused by a layout change (false) drops the loaded profile, so a later save
        // cannot overwrite it. The menu reset passes true and keeps it.
        if(!withProfile){
            currentProfile = null;
        }
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int realWidth = dm.widthPixels;
        int realHeight = dm.heightPixels;
        // The pad is sized from the shorter side, so its size is the same in both orientations.
        // For example, on 1920x1080 this gives sz=1080 and gamePadSize=360.
        int sz = realWidth > realHeight ? realHeight : realWidth;
        gamePadSize = sz / 3;

        // The x and y given are half a pad size in from the left and bottom edges. For 1920x1080
        // that is (180, 900) with size 360.
        gamePad.setPadSize(gamePadSize / 2, realHeight - gamePadSize / 2,
                gamePadSize);
        gamePad.setKeys("↑", "↓", "←", "→");
        gamePad.setPadVisible(true);
        buttonSize = gamePadSize / 2;
        // Items are cleared first so that repeated resets do not stack duplicate buttons.
        gamePad.clearItems();

        // The four default buttons sit in a 2x2 block, half a button in from the right and bottom
        // edges. With buttonSize=180 on 1920x1080: "▂▂" at (1650, 990), "↵" at (1830, 990), "Z" at
        // (1650, 810) and "C" at (1830, 810).
        gamePad.addItem("▂▂", Color.RED, realWidth - buttonSize - buttonSize
                / 2, realHeight - buttonSize / 2, buttonSize);
        gamePad.addItem("↵", Color.GREEN, realWidth - buttonSize / 2,
                realHeight - buttonSize / 2, buttonSize);
        gamePad.addItem("Z", Color.YELLOW, realWidth - buttonSize - buttonSize
                / 2, realHeight - buttonSize - buttonSize / 2, buttonSize);
        gamePad.addItem("C", Color.BLUE, realWidth - buttonSize / 2, realHeight
                - buttonSize - buttonSize / 2, buttonSize);
    }

    public void clickBack(View v) {
        if (webView.canGoBack()) {
            webView.goBack();
        }
    }

    public void clickClose(View v) {
        finish();
        menuDialog.dismiss();
    }

    public void clickDownloadFlash(View v) {
        String playerUrl = webView.getUrl();
        // Only a non-empty current URL is handed to the downloader as intent data. The menu closes
        // either way.
        if (!TextUtils.isEmpty(playerUrl)) {
            Intent it = new Intent(this, FlashDwonloaderActivity.class);
            it.setData(Uri.parse(playerUrl));
            startActivity(it);
        }
        menuDialog.dismiss();
    }

    public void clickEditGamePad(View v) {
        Toast.makeText(this, getString(R.string.edit_mode), Toast.LENGTH_SHORT)
                .show();
        // Edit mode shows the controller even if the preference hid it. Pausing the WebView stops
        // the game while buttons are being moved.
        gamePad.setVisibility(View.VISIBLE);
        invokeWebViewMethod("onPause");
        gamePad.setEditMode(true);
        menuDialog.dismiss();
    }

    /**
     * Handles the buttons of the edit popups by view id.
     */
    public void clickEditItem(View v) {
        switch (v.getId()) {
            case R.id.menu_btn_bigger:
                if (gamePad.selected != null) {
                    // Growth has no upper limit; shrinking below stops at 50. For example, a size
                    // of 55 becomes 45, which is raised to 50.
                    gamePad.setSelectedSize(gamePad.selected.size + 10);
                }
                break;
            case R.id.menu_btn_smaller:
                int sz = gamePad.selected.size - 10;
                if (sz < 50) {
                    sz = 50;
                }
                gamePad.setSelectedSize(sz);
                break;
            case R.id.menu_key_button:
                toggleKeyPicker();
                break;
            case R.id.menu_key_color:
                // The colour list is built once. Its entries are colour ints handed unchanged to
                // setColor when picked; the first six are the named Color constants.
                if (colorPickerDialog == null) {
                    LayoutInflater inflater = getLayoutInflater();
                    View colorListView = inflater.inflate(R.layout.color_list_view, null);
                    colorPickerList = (ListView) colorListView.findViewById(R.id.color_list);
                    colorPickerAdapter = new PlayerColorListAdapter(this,
                            this,
                            R.layout.color_list_item);
                    colorPickerAdapter.add(Color.RED);
                    colorPickerAdapter.add(Color.GREEN);
                    colorPickerAdapter.add(Color.BLUE);
                    colorPickerAdapter.add(Color.YELLOW);
                    colorPickerAdapter.add(Color.WHITE);
                    colorPickerAdapter.add(Color.BLACK);
                    colorPickerAdapter.add(-294941149);
                    colorPickerAdapter.add(-293568384);
                    colorPickerAdapter.add(-286358802);
                    colorPickerAdapter.add(-297368908);
                    colorPickerAdapter.add(-293601152);
                    colorPickerAdapter.add(-293568257);
                    colorPickerAdapter.add(-285235968);
                    colorPickerAdapter.add(-285228853);
                    colorPickerAdapter.add(-291165654);
                    colorPickerAdapter.add(-293601280);
                    colorPickerAdapter.add(-293568320);
                    colorPickerList.setAdapter(colorPickerAdapter);
                    colorPickerList.setOnItemClickListener(this);
                    colorPickerDialog = new AlertDialog.Builder(this).setView(colorListView).create();
                }
                if (colorPickerDialog.isShowing()) {
                    colorPickerDialog.dismiss();
                } else {
                    colorPickerDialog.show();
                }
                break;
            // The direction codes 0 to 3 are stored before the key list opens, so onItemClick
            // knows which pad direction to rebind.
            case R.id.menu_key_up:
                keyDirection = 0;
                toggleKeyPicker();
                break;
            case R.id.menu_key_left:
                keyDirection = 2;
                toggleKeyPicker();
                break;
            case R.id.menu_key_down:
                keyDirection = 1;
                toggleKeyPicker();
                break;
            case R.id.menu_key_right:
                keyDirection = 3;
                toggleKeyPicker();
                break;
            case R.id.menu_gamepad_smaller:
                gamePadSize -= 10;
                if (gamePadSize < 80) {
                    gamePadSize = 80;
                }
                // The pad is reloaded at the new size. Only shrinking is bounded, at 80.
                gamePad.loadPad(gamePadSize);
                break;
            case R.id.menu_gamepad_bigger:
                gamePadSize += 10;
                gamePad.loadPad(gamePadSize);
                break;
            case R.id.menu_remove_btn:
                gamePad.removeSelected();
                // The popup closes because its target was just removed.
                popupMenu.dismiss();
                break;
        }
    }

    public void clickForward(View v) {
        if (webView.canGoForward()) {
            webView.goForward();
        }
    }

    public void clickFullScreen(View v) {
        runScript("fullScreen", null);
    }

    public void clickHideGamePad(View v) {
        SharedPreferences p = getSharedPreferences("env",
                Context.MODE_PRIVATE);
        // The visibility toggle is written to "hide_game_pad" with a synchronous commit. onCreate
        // reads that flag on the next start.
        if (gamePad.isShown()) {
            gamePad.setVisibility(View.INVISIBLE);
            p.edit().putBoolean("hide_game_pad", true).commit();
        } else {
            gamePad.setVisibility(View.VISIBLE);
            p.edit().putBoolean("hide_game_pad", false).commit();
        }
        menuDialog.dismiss();
    }

    public void clickKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        // Toggles the soft keyboard: it is shown if hidden and hidden if shown.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        menuDialog.dismiss();
    }

    public void clickLoadProfile(View v) {
        // The dialog is created once, but its list is refilled on every open. A new "Default"
        // profile always comes first, followed by the stored profiles. A null result from
        // ProfileStore adds nothing.
        if (profileDialog == null) {
            LayoutInflater inflater = getLayoutInflater();
            View listView = inflater.inflate(R.layout.profile_dialog_view, null);
            ListView list = (ListView) listView.findViewById(R.id.profile_list);
            profileAdapter = new ArrayAdapter(this, R.layout.menu_item);
            list.setAdapter(profileAdapter);
            list.setOnItemClickListener(profileItemListener);

            profileDialog = new AlertDialog.Builder(this).setView(listView).create();
        }
        if (profileDialog.isShowing()) {
            profileDialog.dismiss();
        } else {
            profileAdapter.clear();
            List<Profile> profiles = ProfileStore.getInstance().loadProfiles(getResources());
            Profile defaultProfile = new Profile("Default");
            profileAdapter.add(defaultProfile);
            if (profiles != null) {
                for (Profile profile : profiles) {
                    profileAdapter.add(profile);
                }
            }
            profileDialog.show();
        }
        // The main menu is dismissed whether the profile list opened or closed.
        menuDialog.dismiss();
    }

    public void clickMenuItem(View v) {
        switch (v.getId()) {
            case R.id.menu_show_gamepad:
                gamePad.setPadVisible(!gamePad.pad.visible);
                break;
            case R.id.menu_add_btn:
                gamePad.addPlaceholder(buttonSize);
                break;
            case R.id.menu_save:
                // Saving writes only when a profile is loaded. The profile receives the
                // controller's current pad and item objects. Either way the WebView resumes and
                // edit mode ends, even if the store reports failure.
                if (currentProfile != null) {
                    currentProfile.settings = gamePad.pad;
                    currentProfile.items = gamePad.items;
                    boolean ret = ProfileStore.getInstance()
                            .saveProfile(currentProfile);
                    if (!ret) {
                        Toast.makeText(
                                this,
                                "Sorry, Error while touch the profile database!",
                                Toast.LENGTH_LONG).show();
                    }
                }
                invokeWebViewMethod("onResume");
                gamePad.setEditMode(false);
                break;
            case R.id.menu_save_as:
                EditText input = new EditText(this);
                input.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.FILL_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                // The listener reads the input field once OK is pressed. Cancel simply closes the
                // dialog.
                PlayerProfileSaveListener listener = new PlayerProfileSaveListener(
                        this, input);
                new AlertDialog.Builder(this)
                        .setTitle(getString(R.string.save_profiles))
                        .setMessage(getString(R.string.save_profiles_note))
                        .setView(input)
                        .setPositiveButton(getString(R.string.ok), listener)
                        .setNegativeButton(getString(R.string.cancel), null)
                        .show();
                break;
            case R.id.menu_reset:
                resetGamePad(true);
                break;
        }
        // Every menu item, including ones with unmatched ids, closes the popup.
        popupMenu.dismiss();
    }

    public void clickRefresh(View v) {
        // The current load is stopped before reloading, so the two loads do not overlap.
        webView.stopLoading();
        webView.reload();
        menuDialog.dismiss();
    }

    public void clickSettings(View v) {
        startActivity(new Intent(this, SettingsActivity.class));
        menuDialog.dismiss();
    }

    public void clickUA(View v) {
        // The new user agent applies only to requests made after it is set, which is why the page
        // is reloaded.
        desktopSite = !desktopSite;
        WebSettings settings = webView.getSettings();
        if (desktopSite) {
            settings.setUserAgentString(desktopUserAgent);
            Toast.makeText(this, getString(R.string.show_as_desktop_site),
                    Toast.LENGTH_SHORT).show();
        } else {
            settings.setUserAgentString(mobileUserAgent);
            Toast.makeText(this, getString(R.string.show_as_mobile_site),
                    Toast.LENGTH_SHORT).show();
        }
        webView.reload();
        menuDialog.dismiss();
    }

    public void clickUrl(View v) {
        urlInputPending = false;
        EditText input = new EditText(this);
        // The field is prefilled with the current URL so it can be edited in place.
        // PlayerUrlDialogListener acts on the Go button.
        input.setText(webView.getUrl());
        input.setMaxLines(6);
        input.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT));
        PlayerUrlDialogListener listener = new PlayerUrlDialogListener(this,
                input);

        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.open_web_page))
                .setMessage(getString(R.string.input_url))
                .setView(input)
                .setPositiveButton(getString(R.string.open_web_go), listener)
                .setNegativeButton(getString(R.string.cancel), null).show();

        menuDialog.dismiss();
    }

    public void clickZoomItem(View v) {
        switch (v.getId()) {
            case R.id.menu_zoom_flash_smaller:
                // Flash pages zoom through the loader's script. Other pages change CSS body zoom:
                // 1.0 goes to 0.8, 0.6 and so on, held at 0.2 by Math.max.
                if (isFlashGame) {
                    runScript("zoomOut", null);
                } else {
                    flashZoom = Math.max(0.2f, flashZoom - 0.2f);
                    webView.loadUrl("javascript:document.body.style.zoom = "
                            + flashZoom + ";");
                }
                break;
            case R.id.menu_zoom_flash_bigger:
                if (isFlashGame) {
                    runScript("zoomIn", null);
                } else {
                    // Zooming in has no upper limit.
                    flashZoom += 0.2f;
                    webView.loadUrl("javascript:document.body.style.zoom = "
                            + flashZoom + ";");
                }
                break;
            case R.id.menu_move_up:
                // Each move button scrolls the WebView by 20 pixels along one axis.
                webView.scrollBy(0, 20);
                break;
            case R.id.menu_move_left:
                webView.scrollBy(20, 0);
                break;
            case R.id.menu_move_down:
                webView.scrollBy(0, -20);
                break;
            case R.id.menu_move_right:
                webView.scrollBy(-20, 0);
                break;
        }
    }

    public void clickZoomMove(View v) {
        // Toggles the zoom popup. The main menu closes in both cases.
        if (popupMenu.isShowing()) {
            popupMenu.dismiss();
        } else {
            View content = getLayoutInflater().inflate(R.layout.menu_view_zoom,
                    null, false);
            showPopup(content);
        }
        menuDialog.dismiss();
    }

    @Override
    public void finish() {
        // Unless the activity was started with just_finish, closing it also opens MainActivity.
        // The plugin check in onCreate runs before justFinish is read, so that exit always opens
        // MainActivity.
        super.finish();
        if (!justFinish) {
            startActivity(new Intent(this, MainActivity.class));
        }
    }

    @Override
    public void onBackPressed() {
        // Back never closes the activity. In edit mode it toggles the edit popup; otherwise it
        // toggles the main menu dialog, which is created on first use.
        if (gamePad.isEditMode()) {
            if (popupMenu.isShowing()) {
                popupMenu.dismiss();
            } else {
                View content = getLayoutInflater().inflate(
                        R.layout.menu_view_edit_mode, null, false);
                showPopup(content);
            }
        } else {
            if (menuDialog == null) {
                LayoutInflater inflater = getLayoutInflater();
                View content = inflater.inflate(R.layout.menu_view, null);

                menuDialog = new AlertDialog.Builder(this).setView(content)
                        .create();
            }
            if (menuDialog.isShowing()) {
                menuDialog.dismiss();
            } else {
                menuDialog.show();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rotation or another configuration change rebuilds the default layout for the new screen
        // size. This drops the loaded profile and any unsaved edits.
        resetGamePad(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        app = (App) getApplication();
        if (!android.support.v4.app.AppUtil.isFlashPlayerInstalled(this)) {
            Toast.makeText(this, getString(R.string.adobe_flash_not_found),
                    Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        Window win = getWindow();
        // Full-screen mode and keep-screen-on are set before setContentView, giving the game the
        // whole display without it dimming.
        win.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        win.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        handler = new Handler();

        Intent it = getIntent();
        // Must be read before the no-URL check, so that the finish() on that path honours it.
        justFinish = it.getBooleanExtra("just_finish", false);
        Uri uri = it.getData();
        String playerUrl = uri != null ? uri.toString() : null;
        if (TextUtils.isEmpty(playerUrl)) {
            Toast.makeText(this, getString(R.string.no_flash), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        Log.d("Alrofen", "url is:" + playerUrl);

        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

        setContentView(R.layout.activity_player);
        loadingProgress = (ProgressBar) findViewById(R.id.web_loading_progress);

        gamePad = (GController) findViewById(R.id.game_controller);
        gamePad.setListeners(this, this);
        // The controller is laid out before the popup is created, and showPopup later anchors
        // itself to it.
        resetGamePad(false);

        popupMenu = new PopupWindow(this);
        popupMenu.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        popupMenu.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        popupMenu.setOutsideTouchable(true);
        popupMenu.setFocusable(true);
        popupMenu.setTouchable(true);
        popupMenu.setAnimationStyle(R.style.AnimationFade);
        popupMenu.setBackgroundDrawable(new BitmapDrawable(getResources(),
                (Bitmap) null));

        flashContent = (LinearLayout) findViewById(R.id.flash_content);
        webView = (XWebView) findViewById(R.id.web_view);

        WebSettings webSettings = webView.getSettings();
        webSettings.setPluginState(PluginState.ON);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        // setDisplayZoomControls exists only from API 11. With it, pinch zoom stays available
        // while the on-screen zoom buttons are hidden.
        if (Build.VERSION.SDK_INT >= 11) {
            webSettings.setDisplayZoomControls(false);
        }
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptEnabled(true);
        webView.setWebChromeClient(webChromeClient);
        webView.setWebViewClient(webViewClient);
        webView.setOnHierarchyChangeListener(new SurfaceZOrderListener(this));

        // The first load happens only after the settings and clients are attached, so it uses
        // them.
        openPlayerUrl(playerUrl);

        adView = (AdView) findViewById(R.id.adView);
        // The request is built on every start but is only loaded when the ad is shown.
        AdRequest request = AdRequestFactory.createRequest();
        adView.setAdListener(new PlayerAdListener(this));

        SharedPreferences shp = getSharedPreferences("env",
                Context.MODE_PRIVATE);
        if (shp.getBoolean("hide_game_pad", false)) {
            gamePad.setVisibility(View.INVISIBLE);
        } else {
            gamePad.setVisibility(View.VISIBLE);
        }
        // An unlocked pro version or the "show_ad_12" preference hides the ad with GONE, so it
        // takes up no layout space.
        if (app.proUnlocked || !shp.getBoolean("show_ad_12", true)) {
            adView.setVisibility(View.GONE);
        } else {
            adView.loadAd(request);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // webView is null when onCreate returned early. The view is detached from its container
        // before destroy is called.
        if (webView != null) {
            webView.stopLoading();
            invokeWebViewMethod("onPause");
            flashContent.removeView(webView);
            webView.destroy();
        }
        if (adView != null) {
            adView.removeAllViews();
            adView.destroy();
        }
    }

    /**
     * 处理键盘列表和颜色列表的选择
     */
    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // The two picker lists are told apart by identity. A colour applies only when the
        // selection is a ButtonColorTarget; the controller is redrawn either way.
        if (colorPickerList == parent) {
            int color = (Integer) colorPickerAdapter.getItem(position);
            if (gamePad.selected instanceof ButtonColorTarget) {
                ((ButtonColorTarget) gamePad.selected).setColor(color);
            }
            gamePad.invalidate();
            colorPickerDialog.dismiss();
        } else if (keyPickerList == parent) {
            String text = (String) keyPickerAdapter.getItem(position);
            // When the pad is selected, keyDirection chooses which of its keys to rebind, and the
            // matching popup button is relabelled. When a button is selected, its label is
            // replaced instead.
            if (gamePad.selected instanceof KeyBindingTarget) {
                switch (keyDirection) {
                    case 0:
                        gamePad.pad.setUpKey(text);
                        keyUpButton.setText(text);
                        break;
                    case 1:
                        gamePad.pad.setDownKey(text);
                        keyDownButton.setText(text);
                        break;
                    case 2:
                        gamePad.pad.setLeftKey(text);
                        keyLeftButton.setText(text);
                        break;
                    case 3:
                        gamePad.pad.setRightKey(text);
                        keyRightButton.setText(text);
                        break;
                }
            } else if (gamePad.selected instanceof ButtonColorTarget) {
                ((ButtonColorTarget) gamePad.selected).setLabel(text);
            }
            gamePad.invalidate();
            keyPickerDialog.dismiss();
        }
    }

    @Override
    protected void onNewIntent(Intent newIntent) {
        // Loads the new URI into the existing WebView. Null data is ignored. getIntent keeps
        // returning the original intent, and justFinish is not re-read.
        Uri uri = newIntent.getData();
        Log.d("Alrofen", "onNewIntent->uri:" + uri);
        if (uri != null) {
            openPlayerUrl(uri.toString());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the WebView and the ad together; onResume undoes both.
        invokeWebViewMethod("onPause");
        if (adView != null) {
            adView.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        SharedPreferences sharedPreferences = getSharedPreferences("env",
                Context.MODE_PRIVATE);
        // Read on every resume, so changes made in SettingsActivity apply on return. 1 means
        // portrait, 2 means landscape, and any other value, including the default 0, leaves
        // orientation free.
        int orientation = sharedPreferences.getInt("orientation", 0);
        if (orientation == 1) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (orientation == 2) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
        vibrateEnabled = sharedPreferences.getBoolean("isVibrator", true);
        invokeWebViewMethod("onResume");
        if (adView != null) {
            adView.resume();
        }
    }
}
