/*
 * Handles a tap in the profile list dialog. Position 0 resets the gamepad. Any other position
 * copies the saved Profile's pad position, color, size, direction keys and button list onto
 * activity.gamePad. Either way the gamepad is made visible, the dialog is closed and the gamepad
 * is redrawn.
 */
package com.alrofen.flashgameplayer;

import android.view.View;
import android.widget.AdapterView;

import java.util.List;

// 选择配置方案后，切换游戏按键面板的布局
final class ProfileItemClickListener implements AdapterView.OnItemClickListener {
    private PlayerActivity activity;
    ProfileItemClickListener(PlayerActivity activity) {
        this.activity = activity;
    }

    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        if (position == 0) {
            activity.resetGamePad(false);
            activity.gamePad.setVisibility(View.VISIBLE);
        } else {
            // 取出配置方案中的配置信息
            activity.currentProfile = (Profile) activity.profileAdapter.getItem(position);

            activity.gamePad.setVisibility(View.VISIBLE);

            KeyBindingTarget saved = activity.currentProfile.settings;
            activity.gamePad.pad.posX = saved.posX;
            activity.gamePad.pad.setPosition(saved.posX, saved.posY);
            activity.gamePad.applyColor(saved.color);
            activity.gamePad.loadPad(saved.size);
            activity.gamePad.pad.setKeys(saved.upKey, saved.downKey, saved.leftKey, saved.rightKey);
            // The list is cleared and then refilled from the profile, so it holds the profile's
            // own item objects, not copies.
            activity.gamePad.items.clear();
            for (ButtonColorTarget item : (List<ButtonColorTarget>) activity.currentProfile.items) {
                activity.gamePad.items.add(item);
            }
        }

        activity.profileDialog.dismiss();
        activity.gamePad.invalidate();
    }
}
