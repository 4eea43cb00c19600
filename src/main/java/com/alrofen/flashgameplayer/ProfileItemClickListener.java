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

    /**
     * Row 0 resets the pad to its built-in layout; any other row applies the stored profile.
     */
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        if (position == 0) {
            activity.resetGamePad(false);
            activity.gamePad.setVisibility(View.VISIBLE);
        } else {
            // 取出配置方案中的配置信息
            activity.currentProfile = (Profile) activity.profileAdapter.getItem(position);

            activity.gamePad.setVisibility(View.VISIBLE);

            KeyBindingTarget paint = activity.currentProfile.settings;
            activity.gamePad.dpad.posX = paint.x;
            activity.gamePad.dpad.setPosition(paint.x, paint.y);
            activity.gamePad.setOpacity(paint.opacity);
            activity.gamePad.setPadSize(paint.size);
            activity.gamePad.dpad.setKeys(paint.keyUp, paint.keyDown, paint.keyLeft, paint.keyRight);
            // Cleared first so that the profile's buttons replace the current set rather than add
            // to it.
            activity.gamePad.buttons.clear();
            for (ButtonColorTarget item : (List<ButtonColorTarget>) activity.currentProfile.items) {
                activity.gamePad.buttons.add(item);
            }
        }

        // Both branches close the profile list and redraw the pad.
        activity.profileDialog.dismiss();
        activity.gamePad.invalidate();
    }
}
