/*
 * Watches views added to a container, and when one is the Flash plugin's FlashPaintSurface, turns
 * off its on-top Z order so it sits behind the window and the app's views can draw over it.
 */
package com.alrofen.flashgameplayer;

import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

final class HierarchyChangeListener implements ViewGroup.OnHierarchyChangeListener {
	HierarchyChangeListener(FlashDwonloaderActivity activity) {
		
	}
	
	@Override
	public void onChildViewRemoved(View parent, View child) {
		
	}
	
	@Override
	public void onChildViewAdded(View parent, View child) {
		String className = child.getClass().getName();
		if (className.equals("com.adobe.flashplayer.FlashPaintSurface")) {
			SurfaceView surfaceView = (SurfaceView)child;
			surfaceView.setZOrderOnTop(false);
		}
	}
	
}
