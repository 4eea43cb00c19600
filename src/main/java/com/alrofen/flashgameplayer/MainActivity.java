/*
 * Runs the home screen: a file browser whose current folder is kept in the "env" preferences, plus
 * menu actions for help, sharing, settings, and opening a local file or a typed URL in a player
 * activity. navigateTo fills the list and remembers scroll positions by path, so going back up
 * restores where the user was. Player launches go through launchWithAd, which may first show an
 * interstitial and start the player only when the ad closes. onCreate stops early with a blocking
 * dialog when the app's signature check fails. It also prompts when no Flash player is installed
 * and suggests a newer app.
 */
package com.alrofen.flashgameplayer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.alrofen.flashgameplayer.util.AdRequestFactory;
import com.alrofen.flashgameplayer.util.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Locale;

public class MainActivity extends Activity implements
        View.OnCreateContextMenuListener, AdapterView.OnItemClickListener {
    
    /**
     * Maps a folder path to the first visible list position it had when the user left it for
     * another folder.
     */
    private Hashtable scrollPositions; // scroll to the old position when return
                                        // from sub dir
    FileListAdapter fileAdapter;
    private ListView fileList;
    private TextView pathText;
    private String currentPath;
    
    AdView adView;
    InterstitialAd interstitialAd;
    /**
     * Player intent held while an interstitial is on screen; onAdClosed starts it.
     */
    Intent pendingIntent;
    private App app;
    
    public void clickFlash(View v) {
        Intent intent = new Intent(this, FlashDwonloaderActivity.class);
        startActivity(intent);
    }
    
    public void clickHelp(View v) {
        Log.d("MainActivity", "menu_help");
        Intent intent = new Intent(MainActivity.this, StoryActivity.class);
        String language = Locale.getDefault().getLanguage();
        String file = "help.html";
        if (!TextUtils.isEmpty(language)) {
            // Any language code containing "zh" gets help_tw.html; for example, "zh" does, while
            // "en" or an empty language keeps help.html.
            if (language.indexOf("zh") != -1) {
                file = "help_tw.html";
            }
        }
        intent.putExtra("file", file);
        startActivity(intent);
    }

    public void clickMore(View v) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("https://play.google.com/store/apps/developer?id=Example+Developer"));
        startActivity(intent);
    }
    
    public void clickSDCard(View v) {
        // currentPath is set before navigateTo, so the paths compare equal and the list scrolls to
        // the top. Clearing the map drops positions saved under earlier folders.
        currentPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        scrollPositions.clear();
        navigateTo(currentPath);
    }
    
    public void clickSetting(View v) {
        Intent intent = new Intent(this, SettingsActivity.class);
        startActivity(intent);
    }
    
    public void clickSharing(View v) {
        Log.d("MainActivity", "menu_sharing");
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT,
                getString(R.string.sharing_title));
        sharingIntent.putExtra(
                Intent.EXTRA_TEXT,
                getString(R.string.sharing));
        startActivity(Intent.createChooser(sharingIntent,
                getString(R.string.sharing_title)));
    }
    
    public void clickUp(View v) {
        // A one-character path is taken as the root.
        if (currentPath.length() == 1) {
            Toast.makeText(this, getString(R.string.top_folder),
                    Toast.LENGTH_SHORT).show();
        } else {
            int pos = currentPath.lastIndexOf("/");
            if (-1 != pos) {
                // The parent of "/sdcard" is "/"; the parent of "/sdcard/games" is "/sdcard". A
                // path with no slash is left unchanged.
                if (pos == 0) {
                    navigateTo("/");
                } else {
                    navigateTo(currentPath.substring(0, pos));
                }
            }
        }
    }
    
    public void clickUrl(View v) {
     // input URL
        final EditText inputServer = new EditText(this);
        SharedPreferences sp = getPreferences(MODE_PRIVATE);
        inputServer.setText(sp.getString("saved_url", "http://"));
        inputServer.setMaxLines(1);
        inputServer.setInputType(InputType.TYPE_TEXT_VARIATION_URI);
        inputServer.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // The keyboard's action key opens the URL directly, without pressing the dialog button.
        inputServer.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                openUrl(inputServer.getText().toString());
                return true;
            }
        });
        // Not cancelable, so the dialog closes only through its buttons; the negative one just
        // dismisses it.
        new AlertDialog.Builder(MainActivity.this)
                .setCancelable(false)
                .setTitle(getString(R.string.open_web_page))
                .setMessage(getString(R.string.input_url))
                .setView(inputServer)
                .setPositiveButton(getString(R.string.open_web_go),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int i) {
                                openUrl(inputServer.getText().toString());
                            }
                        })
                .setNegativeButton(getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int i) {
                            }
                        }).show();
    }
    
    @Override
    public void onBackPressed() {
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                confirmExit();
            }
        };
        new AlertDialog.Builder(this)
                .setMessage(getString(R.string.exit))
                .setPositiveButton(getString(R.string.yes), listener)
                .setNegativeButton(getString(R.string.no), null).create()
                .show();
    }

    void confirmExit() {
        // From API 16, finishAffinity also closes the activities below this one in the task; older
        // versions finish only this screen.
        if (android.os.Build.VERSION.SDK_INT >= 16)
            MainActivity.this.finishAffinity();
        else
            MainActivity.this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = (App) getApplication();
        // On a failed signature check, the method returns before setContentView, so the list,
        // adView and interstitial are never created; onDestroy checks adView for null for this
        // reason.
        if (!app.signatureValid) {
            new AlertDialog.Builder(this)
                    .setMessage(R.string.redownload)
                    .setPositiveButton(R.string.google_play,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                        int which) {
                                    openDeveloperPage();
                                }
                            }).setCancelable(false).show();
            return;
        } else if (app.proUnlocked) {
            Toast.makeText(MainActivity.this, "Welcome~", Toast.LENGTH_SHORT)
                    .show();
        }

        setContentView(R.layout.activity_main);

        pathText = (TextView) findViewById(R.id.path_text);
        fileList = (ListView) findViewById(R.id.file_list);
        
        fileAdapter = new FileListAdapter(this, this, R.layout.list_item);
        fileList.setOnItemClickListener(this);
        fileList.setOnCreateContextMenuListener(this);
        fileList.setAdapter(fileAdapter);

        // navigate to last location
        currentPath = getSharedPreferences("env", MODE_PRIVATE).getString(
                "currentPath", null);
        if (currentPath == null) {
            currentPath = Environment.getExternalStorageDirectory()
                    .getAbsolutePath();
        }

        // Must exist before navigateTo, which writes to it, and currentPath must already be
        // non-null because navigateTo compares against it.
        scrollPositions = new Hashtable();
        navigateTo(currentPath);
        
        showFlashMissingDialog();

        adView = (AdView) findViewById(R.id.adView);
        final AdRequest adRequest = AdRequestFactory.createRequest();
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Fades the banner to full opacity over 600 ms once an ad arrives.
                adView.animate().alpha(1f).setDuration(600L).start();
            }
        });
        if (app.proUnlocked) {
            adView.setVisibility(View.GONE);
        } else
            adView.loadAd(adRequest);

        // Interstitial ad
        interstitialAd = new InterstitialAd(this);
        // Insert the Ad Unit ID
        interstitialAd.setAdUnitId(getString(R.string.alrofen_enter_player_grabber));
        // Request for Ads
        final AdRequest interstitialAdRequest = AdRequestFactory.createRequest();
        // With pro unlocked, no interstitial is ever loaded, so launchWithAd always starts the
        // player at once.
        if (!app.proUnlocked)
            // Load ads into Interstitial Ads
            interstitialAd.loadAd(interstitialAdRequest);
        // Starts the intent deferred by launchWithAd and clears it so it runs once; the next
        // interstitial starts loading.
        interstitialAd.setAdListener(new AdListener() {
            public void onAdClosed() {
                interstitialAd.loadAd(AdRequestFactory.createRequest());
                if (pendingIntent != null) {
                    startActivity(pendingIntent);
                    pendingIntent = null;
                }
            }
        });
        
        // suggest switching to the new version
        final SharedPreferences sp = getPreferences(MODE_PRIVATE);       
        boolean alert = sp.getBoolean("alert", true);
        // Shown on every launch on API 15 and up until the user picks the remove option, which
        // stores false under "alert". Cancel leaves the prompt on.
        if (Build.VERSION.SDK_INT >= 15 && alert) {
            new AlertDialog.Builder(MainActivity.this)
                    .setTitle(R.string.swtich_to_new_version)
                    .setMessage(R.string.new_version_note)
                    .setPositiveButton("Google Play",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(
                                        DialogInterface dialog, int which) {
                                    openNewVersionPage();
                                }
                            })
                    .setNegativeButton(R.string.cancel, null)
                    .setNeutralButton(R.string.remove_alert,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(
                                        DialogInterface dialog, int which) {
                                    sp.edit().putBoolean("alert", false)
                                            .commit();
                                }
                            }).show();
        }
    }

    private void showFlashMissingDialog() {
        // The positive button opens the player's store listing; the negative button opens the
        // in-app downloader.
        if (!android.support.v4.app.AppUtil.isFlashPlayerInstalled(this)) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.adobe_flash_not_found)
                    .setMessage(R.string.adobe_flash_not_found_des)
                    .setPositiveButton(R.string.google_play, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(
                                            Intent.ACTION_VIEW,
                                            Uri.parse("market://details?id=com.adobe.flashplayer"));
                                    startActivity(intent);
                                }
                            })
                    .setNegativeButton(R.string.adobe_flash_not_found_action, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    startActivity(new Intent(MainActivity.this, FlashDwonloaderActivity.class));
                                }
                            }).show();
        }
    }

    private void openDeveloperPage() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("https://play.google.com/store/apps/developer?id=Example+Developer"));
        startActivity(intent);
    }

    private void openUrl(String url) {
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            new AlertDialog.Builder(this)
                    .setMessage(getString(R.string.input_valid_url))
                    .setPositiveButton(getString(R.string.ok), null).show();
        } else {
            // Saved only after passing the check, so clickUrl never pre-fills a rejected URL.
            getPreferences(MODE_PRIVATE).edit().putString("saved_url", url).commit();
            // The engine is picked from the saved setting on each launch, so a settings change
            // applies to the next launch.
            Intent intent = new Intent(this, useNewEngine() ? PlayerActivityNew.class : PlayerActivity.class);
            intent.putExtra("just_finish", true);
            intent.setData(Uri.parse(url));
            launchWithAd(intent);
        }
    }

    private void openNewVersionPage() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.example.fgpnew"));
        startActivity(intent);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
            ContextMenu.ContextMenuInfo menuInfo) {
        final AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        final int pos = info.position;

        // The first row never gets a delete prompt.
        if (pos == 0) {
            return;
        }

        final FileEntry entry = (FileEntry) fileAdapter.getItem(pos);
        // directories are not deleted
        if (entry.type == 1) {
            return;
        }

        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // After a successful delete, the same folder is reloaded; because the path
                // compares equal, the list also scrolls back to the top.
                if (new File(entry.path).delete()) {
                    navigateTo(currentPath);
                } else {
                    Toast.makeText(MainActivity.this, "😔",
                            Toast.LENGTH_LONG).show();
                }
            }
        };
        new AlertDialog.Builder(this)
                .setMessage(getString(R.string.delete))
                .setPositiveButton(getString(R.string.yes), listener)
                .setNegativeButton(getString(R.string.no), null).create()
                .show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adView != null) {
            adView.removeAllViews();
            adView.destroy();
        }

        new ForceExitThread(this).start();
    }

    @Override
    public void onItemClick(AdapterView parent, View v, int position, long id) {
        final FileEntry entry = (FileEntry) fileAdapter.getItem(position);

        // Type 1 opens the folder, type 0 plays the file, and any other type is ignored.
        switch (entry.type) {
        case 1:
            navigateTo(entry.path);
            break;

        case 0:
            Intent intent = new Intent(this, useNewEngine() ? PlayerActivityNew.class : PlayerActivity.class);
            intent.putExtra("just_finish", true);
            intent.setData(Uri.parse(entry.path));
            launchWithAd(intent);
            break;

        default:
            break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Re-checks for the player each time the activity is brought back with a new intent.
        showFlashMissingDialog();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (adView != null) {
            adView.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }
    
    // Show the files of the given path
    void navigateTo(String path) {
        // Read before the adapter is refilled, so it is the position in the folder being left.
        int oldPos = fileList.getFirstVisiblePosition();
        
        pathText.setText(path);
        
        ArrayList files = FileUtil.listFiles(path);
        fileAdapter.clear();
        for (int i = 0, size = files.size(); i < size; i++) {
            fileAdapter.add(files.get(i));
        }
        
        // Plain string order decides the direction: "/sdcard/games" compared to "/sdcard" is
        // greater, so entering it saves the old position and scrolls to the top. Going from
        // "/sdcard/games" to "/sdcard" is smaller, so the saved position is restored. Sibling
        // folders compare by name, so one of the two directions counts as going back.
        if (path.compareTo(currentPath) >= 0) {
            // navigate into sub dir, save last scroll position
            scrollPositions.put(currentPath, oldPos);
            
            fileList.setSelection(0);
        } else{
            // backward, restore scroll position
            Integer targetPos = (Integer) scrollPositions.remove(path);
            if (targetPos != null) {
                fileList.setSelection(targetPos);
            }
        }
        
        // remember current path
        currentPath = path;
        // Saved on every navigation so onCreate reopens the same folder next time.
        getSharedPreferences("env", MODE_PRIVATE).edit()
        .putString("currentPath", currentPath).commit();
    }
    
    final boolean useNewEngine() {
        SharedPreferences sp = getSharedPreferences("env", MODE_PRIVATE);
        // With nothing saved, API 19 and up default to the new engine.
        boolean newEngineDefault = Build.VERSION.SDK_INT >= 19;
        return sp.getBoolean("isNewEngine", newEngineDefault);
    }
    
    private void launchWithAd(Intent intent) {
        long now = System.currentTimeMillis();
        
        // An interstitial is shown only when more than two minutes have passed since
        // app.launchTime and an ad is already loaded. For example, 90 s after the last ad the
        // player starts at once; at 150 s with a loaded ad, the ad is shown and the clock is
        // reset.
        if (System.currentTimeMillis() - app.launchTime > 120000) { // 2 mins
            boolean shown = false;
            if (interstitialAd != null && interstitialAd.isLoaded()) {
                interstitialAd.show();
                shown = true;
            }

            if (shown) {
                // The player starts later from onAdClosed, not here, so it does not open
                // underneath the ad.
                pendingIntent = intent;
                app.launchTime = now;
                return;
            }
        }
        
        startActivity(intent);
    }
}
