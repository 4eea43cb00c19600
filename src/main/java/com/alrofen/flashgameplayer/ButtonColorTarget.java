/*
 * Draws a round on-screen key and maps its text label to an Android key code. setLabel runs
 * keyCodeOf, so the code follows the label. draw fills the circle with the colour, darkened while
 * pressed, and centres the label in black or white chosen by brightness.
 */
package com.alrofen.flashgameplayer;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.KeyEvent;

/**
 * An on-screen button: a filled circle of its colour with its key label in the middle.
 */
public class ButtonColorTarget extends SquareBounds {
    public String label;
    public int color;
    public int keyCode;
    public boolean pressed;
    /**
     * Starts at -1, the same value the pad uses for no tracking pointer.
     */
    public int pointerId = -1;

    private Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Lower limit for the label size: 12sp converted to pixels for this display, so small buttons
     * keep readable text.
     */
    private float minTextSize;

    public ButtonColorTarget(Resources resources) {
        fillPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextAlign(Paint.Align.CENTER);
        minTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                resources.getDisplayMetrics());
    }

    /**
     * Maps a key picker label to its key code; "n/a" and unknown labels give KEYCODE_UNKNOWN.
     */
    public static int keyCodeOf(String label) {
        if (label == null) {
            return KeyEvent.KEYCODE_UNKNOWN;
        }
        // Symbol and abbreviation labels must match exactly, case included, and are checked before
        // the single-character and function-key rules.
        switch (label) {
            case "↑": return KeyEvent.KEYCODE_DPAD_UP;
            case "↓": return KeyEvent.KEYCODE_DPAD_DOWN;
            case "←": return KeyEvent.KEYCODE_DPAD_LEFT;
            case "→": return KeyEvent.KEYCODE_DPAD_RIGHT;
            case "▂▂": return KeyEvent.KEYCODE_SPACE;
            case "↵": return KeyEvent.KEYCODE_ENTER;
            case "ESC": return KeyEvent.KEYCODE_ESCAPE;
            case "BS": return KeyEvent.KEYCODE_DEL;
            case "Del": return KeyEvent.KEYCODE_FORWARD_DEL;
            case "Tab": return KeyEvent.KEYCODE_TAB;
            case "CSL": return KeyEvent.KEYCODE_CAPS_LOCK;
            case "LS": return KeyEvent.KEYCODE_SHIFT_LEFT;
            case "RS": return KeyEvent.KEYCODE_SHIFT_RIGHT;
            case "LC": return KeyEvent.KEYCODE_CTRL_LEFT;
            case "RC": return KeyEvent.KEYCODE_CTRL_RIGHT;
            case "LA": return KeyEvent.KEYCODE_ALT_LEFT;
            case "RA": return KeyEvent.KEYCODE_ALT_RIGHT;
            case "PU": return KeyEvent.KEYCODE_PAGE_UP;
            case "PD": return KeyEvent.KEYCODE_PAGE_DOWN;
        }
        // Single digits and uppercase letters map by offset, e.g. "7" gives KEYCODE_0 + 7; a
        // lowercase letter or any other character falls through to KEYCODE_UNKNOWN.
        if (label.length() == 1) {
            char c = label.charAt(0);
            if (c >= '0' && c <= '9') {
                return KeyEvent.KEYCODE_0 + (c - '0');
            }
            if (c >= 'A' && c <= 'Z') {
                return KeyEvent.KEYCODE_A + (c - 'A');
            }
        } else if (label.matches("F([1-9]|1[0-2])")) {
            // "F10" matches the pattern and gives KEYCODE_F1 + 10 - 1, i.e. KEYCODE_F10; "F13" and
            // "F0" do not match.
            return KeyEvent.KEYCODE_F1 + Integer.parseInt(label.substring(1)) - 1;
        }
        return KeyEvent.KEYCODE_UNKNOWN;
    }

    /**
     * Assigning label directly would leave keyCode out of date; this setter keeps the two in step.
     */
    public final void setLabel(String value) {
        label = value;
        keyCode = keyCodeOf(value);
    }

    public final void setColor(int value) {
        color = value;
    }

    public final void draw(Canvas canvas) {
        // While pressed the circle is drawn darker, as a held key.
        int fill = color;
        if (pressed) {
            // Each channel is scaled by 3/5 and alpha is kept, e.g. red 200 becomes 120.
            fill = Color.argb(Color.alpha(color), Color.red(color) * 3 / 5,
                    Color.green(color) * 3 / 5, Color.blue(color) * 3 / 5);
        }
        fillPaint.setColor(fill);
        canvas.drawCircle(centerX, centerY, radius, fillPaint);
        if (label != null) {
            // Black on light colours, white on dark ones.
            int luma = (Color.red(fill) * 299 + Color.green(fill) * 587 + Color.blue(fill) * 114) / 1000;
            textPaint.setColor(luma >= 140 ? Color.BLACK : Color.WHITE);
            textPaint.setTextSize(Math.max(minTextSize, radius * 0.6f));
            // Ascent is negative and descent positive, so subtracting their mean puts the text's
            // vertical middle on centerY.
            float baseline = centerY - (textPaint.descent() + textPaint.ascent()) / 2;
            canvas.drawText(label, centerX, baseline, textPaint);
        }
    }
}
