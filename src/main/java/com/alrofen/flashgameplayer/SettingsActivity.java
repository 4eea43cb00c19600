/*
 * Settings screen that reads its choices from the private "env" preferences when created and
 * checks the matching boxes and radio buttons. Each click method writes its change straight back
 * under the same key. The keys are quality, orientation, isVibrator, isNewEngine and show_ad_12,
 * and every write is committed synchronously. Each click method takes the clicked View, the
 * signature Android uses for onClick handlers declared in a layout. A separate dialog lists the
 * saved gamepad profiles obtained through ProfileStore.
 */
package com.alrofen.flashgameplayer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Toast;

import com.alrofen.flashgameplayer.util.ProfileStore;

import java.util.List;

/**
 设置界面
 */
public class SettingsActivity extends Activity {
    /**
     * The application object, read here only for proUnlocked when deciding whether to show the ad
     * options.
     */
    private App app;

    private CheckBox adSwitchBox;
    private CheckBox newEngineBox;
    private CheckBox vibrateBox;

    private RadioButton qualityLowButton;
    private RadioButton qualityMediumButton;
    private RadioButton qualityHighButton;

    private RadioButton orientationSystemButton;
    private RadioButton orientationPortraitButton;
    private RadioButton orientationLandscapeButton;

    private ImageView adSwitchIcon;

    /**
     * Created with the field, so it exists before clickProfilesBtn attaches it to the profile
     * list.
     */
    private AdapterView.OnItemClickListener itemClickListener = new SettingsItemClickListener(this);

    /**
     * Both are built by the first clickProfilesBtn call and reused afterwards; they stay null
     * until then.
     */
    ArrayAdapter profilesAdapter;
    AlertDialog profilesDialog;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = (App) getApplication();

        setContentView(R.layout.activity_settings);

        adSwitchBox = (CheckBox) findViewById(R.id.ad_switch);
        adSwitchIcon = (ImageView) findViewById(R.id.ad_switch_icon);
        newEngineBox = (CheckBox) findViewById(R.id.new_engine);
        vibrateBox = (CheckBox) findViewById(R.id.vibrate_switch);

        qualityLowButton = (RadioButton) findViewById(R.id.quality_low);
        qualityMediumButton = (RadioButton) findViewById(R.id.quality_medium);
        qualityHighButton = (RadioButton) findViewById(R.id.quality_high);

        orientationSystemButton = (RadioButton) findViewById(R.id.orientation_system);
        orientationPortraitButton = (RadioButton) findViewById(R.id.orientation_portranit);
        orientationLandscapeButton = (RadioButton) findViewById(R.id.orientation_landscape);

        // Every setting lives in this one preferences file, and the click handlers below reopen it
        // by the same name.
        SharedPreferences preferences = getSharedPreferences("env", Context.MODE_PRIVATE);

        // 载入画质设置
        String quality = preferences.getString("quality", "low");
        // A missing key reads as "low". Any other stored value that is not "high", such as
        // "medium", checks the medium button.
        if (quality.equals("low")) {
            qualityLowButton.setChecked(true);
        } else if (quality.equals("high")) {
            qualityHighButton.setChecked(true);
        } else {
            qualityMediumButton.setChecked(true);
        }

        // 载入屏幕朝向（0：跟随系统，1：竖屏，2：横屏）
        int orientation = preferences.getInt("orientation", 0);
        // Any value other than 1 or 2, including the default 0, checks the follow-system button.
        if(orientation == 1) {
            orientationPortraitButton.setChecked(true);
        } else if(orientation == 2) {
            orientationLandscapeButton.setChecked(true);
        } else {
            orientationSystemButton.setChecked(true);
        }

        // 载入震动设置
        boolean isVibrator = preferences.getBoolean("isVibrator", true);
        vibrateBox.setChecked(isVibrator);

        // 载入新版引擎设置，如果系统为4.4以上默认启用新版引擎，其它版本默认关闭
        boolean defValue = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
        // On API 19 or higher with no stored value the box starts checked; a stored value takes
        // precedence over that default.
        boolean isNewEngine = preferences.getBoolean("isNewEngine", defValue);
        newEngineBox.setChecked(isNewEngine);

        // 载入广告设置
        boolean showAd = preferences.getBoolean("show_ad_12", true);
        // With the pro unlock, the ad switch and support rows are both hidden, so the ad checkbox
        // is left in its layout default.
        if (app.proUnlocked) {
            findViewById(R.id.ad_layout).setVisibility(View.GONE);
            findViewById(R.id.support_layout).setVisibility(View.GONE);
        } else {
            adSwitchBox.setChecked(showAd);
            adSwitchIcon.setImageResource(showAd ? R.drawable.open : R.drawable.close);
        }
    }

    // 切换显示广告
    public void clickAdSwtich(View view) {
        boolean isChecked = adSwitchBox.isChecked();
        // The icon follows the checkbox state on every click, just as onCreate sets it when the
        // screen loads.
        adSwitchIcon.setImageResource(isChecked ? R.drawable.open : R.drawable.close);

        SharedPreferences preferences = getSharedPreferences("env", Context.MODE_PRIVATE);
        // The write is committed synchronously, and the thanks toast appears only when ads are
        // switched back on.
        preferences.edit().putBoolean("show_ad_12", isChecked).commit();
        if(isChecked) {
            Toast.makeText(this, getString(R.string.thanks), Toast.LENGTH_SHORT).show();
        }
    }

    // 切换新版引擎设置
    public void clickNewEngine(View view) {
        CheckBox newEngineBox = (CheckBox) view;
        boolean isNewEngine = newEngineBox.isChecked();
        SharedPreferences preferences = getSharedPreferences("env", Context.MODE_PRIVATE);
        preferences.edit().putBoolean("isNewEngine", isNewEngine).commit();
    }

    // 切换震动反馈
    public void clickVibrate(View view) {
        CheckBox vibrateBox = (CheckBox) view;
        boolean isVibrator = vibrateBox.isChecked();
        SharedPreferences preferences = getSharedPreferences("env", Context.MODE_PRIVATE);
        preferences.edit().putBoolean("isVibrator", isVibrator).commit();
    }

    // 切换系统横竖排模式（0：跟随系统，1：竖屏，2：横屏）
    public void clickOrientation(View view) {
        // Starts at 0, so a view id outside the three cases stores follow-system.
        int orientation = 0;

        int id = view.getId();
        switch (id) {
            case R.id.orientation_system:{
                orientation = 0;
                break;
            }
            case R.id.orientation_portranit:{
                orientation = 1;
                break;
            }
            case R.id.orientation_landscape:{
                orientation = 2;
                break;
            }
        }

        SharedPreferences preferences = getSharedPreferences("env", Context.MODE_PRIVATE);
        preferences.edit().putInt("orientation", orientation).commit();
    }

    // 切换当前画质
    public void clickQuality(View view) {
        // Starts at "low", so a view id outside the three cases stores "low".
        String quality = "low";

        int id = view.getId();
        switch (id) {
            case R.id.quality_low:{
                quality = "low";
                break;
            }
            case R.id.quality_medium:{
                quality = "medium";
                break;
            }
            case R.id.quality_high:{
                quality = "high";
                break;
            }
        }

        SharedPreferences preferences = getSharedPreferences("env", Context.MODE_PRIVATE);
        preferences.edit().putString("quality", quality).commit();
    }

    // 打开应用商店页面
    public void clickSupport(View view) {
        String url = "https://play.google.com/store/apps/details?id=com.playbox.flashgameplayer_pro";
        // ACTION_VIEW with the store page URI lets the system choose an app to open it.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }

    // 显示手柄配置方案列表
    public void clickProfilesBtn(View view) {
        // 初始化对话框
        if (profilesDialog == null) {
            ListView list = new ListView(this);
            profilesAdapter = new ArrayAdapter(this, android.R.layout.simple_expandable_list_item_1);
            list.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            list.setAdapter(profilesAdapter);
            // Taps on a profile row go to itemClickListener, which holds this activity.
            list.setOnItemClickListener(itemClickListener);
            DialogInterface.OnClickListener dismissListener = new SettingsDismissListener(this);

            profilesDialog = new AlertDialog.Builder(this).setTitle(getString(R.string.gamepad_profiles))
                    .setMessage(getString(R.string.click_to_delete_profiles)).setView(list)
                    .setPositiveButton(getString(R.string.ok), dismissListener).create();
        }
        // A dialog already on screen is dismissed first, so the list can be reloaded before it is
        // shown again.
        if (profilesDialog.isShowing()) {
            profilesDialog.dismiss();
        }
        // Clearing first stops a repeated call from listing each profile twice.
        profilesAdapter.clear();

        // 读取配置方案
        List<Profile> profiles = ProfileStore.getInstance().loadProfiles(getResources());
        // A null list and an empty list are handled alike: a plain notice is shown in place of the
        // profiles dialog.
        if (profiles == null || profiles.size() <= 0) {
            new AlertDialog.Builder(this).setMessage(getString(R.string.no_profiles))
                    .setPositiveButton(getString(R.string.ok), null).show();
        } else {
            // 显示配置信息
            for (Profile profile : profiles) {
                // ArrayAdapter shows each Profile by its toString text in the simple list row.
                profilesAdapter.add(profile);
            }
            profilesDialog.show();
        }
    }

}
