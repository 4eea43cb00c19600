/*
 * Keeps a square of side size centered on (posX, posY) and caches its RectF, center and radius.
 * setSize and setPosition recompute these values, but direct writes to the fields need an explicit
 * updateBounds call.
 */
package com.alrofen.flashgameplayer;

import android.graphics.RectF;

/**
 * 正方形边界工具类
 */
public class SquareBounds {
    public RectF bounds = new RectF();
    public int size;
    public int posX;
    public int posY;
    public float radius;
    public float centerX;
    public float centerY;

    public final void updateBounds() {
        // 根据当前大小、位置刷新边界
        bounds.left = posX - size / 2;
        bounds.top = posY - size / 2;
        bounds.bottom = bounds.top + size;
        bounds.right = bounds.left + size;
        centerX = bounds.left + bounds.width() / 2;
        centerY = bounds.top + bounds.height() / 2;
        radius = size / 2;
    }

    public final void setSize(int value) {
        size = value;
        updateBounds();
    }

    public final void setPosition(int x, int y) {
        posX = x;
        posY = y;
        updateBounds();
    }
}
