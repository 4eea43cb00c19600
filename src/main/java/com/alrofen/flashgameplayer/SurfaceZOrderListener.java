/*
 * Watches a ViewGroup's children. When a child of the named paint-surface class is added, it turns
 * off that surface's on-top Z order so views laid over it stay visible; removals are ignored.
 */
package com.alrofen.flashgameplayer;

import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Flash的绘制层被加入时，取消其置顶显示。
 */
final class SurfaceZOrderListener implements ViewGroup.OnHierarchyChangeListener {

    SurfaceZOrderListener(PlayerActivity activity) {
    }

    public final void onChildViewAdded(View parent, View child) {
        if (child.getClass().getName().equals("com.adobe.flashplayer.FlashPaintSurface")) {
            ((SurfaceView) child).setZOrderOnTop(false);
        }
    }


    public final void onChildViewRemoved(View parent, View child) {
    }

}
