package com.alrofen.flashgameplayer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * The directional pad: four key labels, and the eight directions a finger on it presses. Touch
 * coordinates are relative to the pad's top-left corner. It also holds a profile's pad settings.
 */
public class KeyBindingTarget extends SquareBounds {
    public String upKey;
    public String downKey;
    public String leftKey;
    public String rightKey;
    public boolean visible = true;
    // Its alpha is the alpha the pad images are drawn with.
    public int color = 0xffffffff;
    public int pointerId = -1;

    private Bitmap padBitmap;
    private Bitmap cursorBitmap;
    private Paint paint;
    private PadListener padListener;
    private float knobX;
    private float knobY;
    // Key codes held for up, down, left, right; 0 when not held.
    private int[] held = new int[4];

    public final void setKeys(String up, String down, String left, String right) {
        upKey = up;
        downKey = down;
        leftKey = left;
        rightKey = right;
    }

    public final void setUpKey(String key) {
        upKey = key;
    }

    public final void setDownKey(String key) {
        downKey = key;
    }

    public final void setLeftKey(String key) {
        leftKey = key;
    }

    public final void setRightKey(String key) {
        rightKey = key;
    }

    public final void setup(int size, Bitmap padBitmap, Bitmap cursorBitmap, Paint paint,
            PadListener padListener) {
        this.size = size;
        this.padBitmap = padBitmap;
        this.cursorBitmap = cursorBitmap;
        this.paint = paint;
        this.padListener = padListener;
    }

    /**
     * Bounds for the current size and position, with the knob back in the centre.
     */
    public final void refresh() {
        updateBounds();
        knobX = size / 2f;
        knobY = size / 2f;
    }

    public final void draw(Canvas canvas) {
        if (paint == null) {
            return;
        }
        int alpha = paint.getAlpha();
        paint.setAlpha(Color.alpha(color));
        if (padBitmap != null) {
            canvas.drawBitmap(padBitmap, 0, 0, paint);
        }
        if (cursorBitmap != null) {
            canvas.drawBitmap(cursorBitmap, knobX - cursorBitmap.getWidth() / 2f,
                    knobY - cursorBitmap.getHeight() / 2f, paint);
        }
        paint.setAlpha(alpha);
    }

    public final void touchDown(int pointerId, int x, int y) {
        this.pointerId = pointerId;
        touchMove(x, y);
    }

    /**
     * Inside a quarter of the radius nothing is pressed; elsewhere the angle picks one of eight
     * 45-degree sectors, and a diagonal presses two keys.
     */
    public final void touchMove(int x, int y) {
        float half = size / 2f;
        float dx = x - half;
        float dy = y - half;
        double dist = Math.hypot(dx, dy);
        // The knob follows the finger but stays on the pad.
        if (dist > radius) {
            knobX = half + (float) (dx * radius / dist);
            knobY = half + (float) (dy * radius / dist);
        } else {
            knobX = x;
            knobY = y;
        }
        int[] codes = new int[4];
        if (dist >= radius / 4) {
            // Sector 0 is right, counting clockwise on screen (y grows downwards).
            int sector = (int) Math.round(Math.toDegrees(Math.atan2(dy, dx)) / 45);
            sector = (sector + 8) % 8;
            codes[0] = sector >= 5 && sector <= 7 ? ButtonColorTarget.keyCodeOf(upKey) : 0;
            codes[1] = sector >= 1 && sector <= 3 ? ButtonColorTarget.keyCodeOf(downKey) : 0;
            codes[2] = sector >= 3 && sector <= 5 ? ButtonColorTarget.keyCodeOf(leftKey) : 0;
            codes[3] = sector == 7 || sector <= 1 ? ButtonColorTarget.keyCodeOf(rightKey) : 0;
        }
        change(codes);
    }

    /**
     * Lets all keys go and frees the pointer.
     */
    public final void release() {
        change(new int[4]);
        pointerId = -1;
        knobX = size / 2f;
        knobY = size / 2f;
    }

    // Sends key up for the keys let go, then key down for the keys newly pressed.
    private void change(int[] codes) {
        for (int i = 0; i < held.length; i++) {
            if (held[i] != 0 && held[i] != codes[i] && padListener != null) {
                padListener.onPadKeyUp(held[i]);
            }
        }
        for (int i = 0; i < held.length; i++) {
            if (codes[i] != 0 && codes[i] != held[i] && padListener != null) {
                padListener.onPadKeyDown(codes[i]);
            }
            held[i] = codes[i];
        }
    }
}
