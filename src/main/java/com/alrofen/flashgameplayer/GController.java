/*
 * Renders an on-screen game pad and a list of labelled buttons over the player, and turns touches
 * into key-down and key-up calls on the registered KeyEventListener. In play mode, each touch
 * pointer is tracked by id, so a button or the pad is released by the same finger that pressed it,
 * even after it slides away. In edit mode, touches instead select the pad or a button and drag it,
 * and a GamePadEditListener is told which kind was picked so it can show the matching menu.
 * setListeners must be called before any touch, and loadPad before the pad can draw.
 */
package com.alrofen.flashgameplayer;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class GController extends View implements View.OnTouchListener, PadListener {

    private Resources resources;
    
    /**
     * Red stroke paint, used both for the edit-mode selection outline and handed to the pad in
     * loadPad.
     */
    private Paint paint;
    
    /**
     * Raw list that holds only ButtonColorTarget objects; draw and onTouch cast it to that type
     * when they iterate.
     */
    public List items;
    /**
     * The pad or one button, set by an edit-mode touch-down; null when nothing is selected.
     */
    public SquareBounds selected;
    
    private boolean editMode;
    
    private KeyEventListener callback;
    private GamePadEditListener listener;
    public KeyBindingTarget pad;
    
    private Bitmap cursorBitmap;
    private Bitmap padBitmap;

    public GController(Context context, AttributeSet attrs) {
        super(context, attrs);
        resources = context.getResources();

        paint = new Paint();
        paint.setColor(0xffff0000);
        paint.setStyle(Paint.Style.STROKE);
        
        items = new ArrayList();
        pad = new KeyBindingTarget();
        setOnTouchListener(this);
    }

    public final void loadPad(int size) {

        // Decodes pad.png at size by size and cursor.png at half that size, then hands both to the
        // pad, which is set up before it is refreshed. If an asset cannot be opened, the stack
        // trace is printed and the pad is not set up, but the view is still invalidated.
        AssetManager assetMgr = getContext().getAssets();
        InputStream inputStream;
        try {
            inputStream = assetMgr.open("pad.png");
            padBitmap = android.support.v4.app.AppUtil.decodeScaledBitmap(inputStream, size, size);
            inputStream = assetMgr.open("cursor.png");
            cursorBitmap = android.support.v4.app.AppUtil.decodeScaledBitmap(inputStream, size/2, size/2);
            
            pad.setup(size, padBitmap, cursorBitmap, paint, this);
            pad.refresh();
        } catch (IOException e) {
            e.printStackTrace();
        }
        invalidate();
    }

    public final void setPadSize(int x, int y, int size) {
        // The position is set before loadPad so the bounds built during setup use the new
        // position.
        pad.setPosition(x, y);
        loadPad(size);
    }
    
    /**
     * The pad images are drawn with the alpha of this colour.
     */
    public final void applyColor(int color) {
        // Only the pad's colour changes; buttons keep the colour given to addItem.
        pad.color = color;
        invalidate();
    }

    public final void setListeners(KeyEventListener callback, GamePadEditListener listener) {
        this.callback = callback;
        this.listener = listener;
    }

    public final void addItem(String name, int color, int x, int y, int size) {
        // Each button gets its label, colour, position and size here and is appended, so it is
        // drawn above the buttons added before it and below the pad.
        ButtonColorTarget btn = new ButtonColorTarget(resources);
        btn.setLabel(name);
        btn.setColor(color);
        btn.setPosition(x, y);
        btn.setSize(size);
        items.add(btn);
    }

    public final void setKeys(String up, String down, String left, String right) {
        pad.setKeys(up, down, left, right);
    }

    public final void setEditMode(boolean edit) {
        editMode = edit;
        invalidate();
    }

    public final boolean isEditMode() {
        return editMode;
    }

    @Override
    public void draw(Canvas canvas) {
        if (editMode) {
            // Translucent green overlay that marks the edit mode.
            canvas.drawColor(Color.parseColor("#5500FF00"));
        }
        
        for (ButtonColorTarget btn : (List<ButtonColorTarget>) items) {
            btn.draw(canvas);
        }
        
        // pad
        if (pad.visible) {
            // The pad draws in its own coordinates, with the origin at its top-left corner. save
            // and restore keep that translation from shifting the selection outline drawn after
            // it.
            canvas.save();
            canvas.translate(pad.bounds.left, pad.bounds.top);
            pad.draw(canvas);
            canvas.restore();
        }
        
        if (editMode && selected != null) {
            canvas.drawRect(selected.bounds, paint);
        }
    }

    public final void clearItems() {
        items.clear();
    }

    public final void setSelectedSize(int size) {
        // Only buttons can be resized here; the pad's size changes through setPadSize.
        if (selected != null) {
            if (selected instanceof ButtonColorTarget) {
                ((ButtonColorTarget) selected).setSize(size);
            }
        }
        invalidate();
    }

    public final void setPadVisible(boolean visible) {
        pad.visible = visible;
        // A pad that is selected loses the selection whenever this is called, whether it is being
        // shown or hidden.
        if (selected == pad) {
            selected = null;
        }
        invalidate();
    }
    
    public final void removeSelected() {
        if (selected != null) {
            // The pad is never removed, only hidden through setPadVisible.
            if (selected instanceof ButtonColorTarget) {
                items.remove(selected);
                selected = null;
                invalidate();
            }
        }
    }

    public final void addPlaceholder(int size) {
        ButtonColorTarget btn = new ButtonColorTarget(resources);
        btn.setLabel("n/a");
        btn.setColor(0xffff0000);
        // Places the new button at the view's centre; before layout the width and height are 0, so
        // it lands at (0, 0).
        int centerX = getWidth() / 2;
        int centerY = getHeight() / 2;
        btn.setPosition(centerX, centerY);
        btn.setSize(size);
        items.add(btn);
        invalidate();
    }

    /** PAD **/

    @Override
    public final void onPadKeyDown(int keyCode) {
        // Pad keys go to the same callback as the buttons. setListeners must run before any touch,
        // or listener and callback are null.
        callback.sendKeyDown(keyCode);
    }

    @Override
    public final void onPadKeyUp(int keyCode) {
        // Same callback as onPadKeyDown; a null callback throws here too.
        callback.sendKeyUp(keyCode);
    }

    @Override
    public boolean onTouch(View v, MotionEvent e) {
        // Stays true for every edit-mode event. In play mode it is true only when the pad or a
        // button used the event, so unused touches are reported as not handled.
        boolean consumed = true;
        if (editMode) {
            // editor drag
            int action = e.getAction();
            int x = (int) e.getX();
            int y = (int) e.getY();
            switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Cleared first, so a touch on empty space leaves nothing selected and sends no
                // menu call.
                selected = null;
                // The pad is tested before the buttons, so it wins where they overlap. Among
                // buttons, the first in list order wins.
                if (pad.visible && pad.bounds.contains(x, y)) {
                    selected = pad;
                    listener.showGamePadMenu(true);
                } else {
                    for (ButtonColorTarget bean : (List<ButtonColorTarget>) items) {
                        if (bean.bounds.contains(x, y)) {
                            selected = bean;
                            listener.showGamePadMenu(false);
                            break;
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (selected != null) {
                    selected.setPosition(x, y);
                }
                break;
            default:
                break;
            }
            invalidate();
        } else {
            int action = e.getActionMasked();
            int pointerCount = e.getPointerCount();
            int actionIndex = e.getActionIndex();
            int actionPointerId = e.getPointerId(actionIndex);

            switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:

                // Coordinates of the pointer that just went down, not of pointer 0.
                int x = (int) (e.getX(actionIndex));
                int y = (int) (e.getY(actionIndex));

                // pad
                if (pad.visible && pad.bounds.contains(x, y)) {
                    // Converted to pad-local coordinates: with bounds at (100, 400), a touch at
                    // (150, 420) becomes (50, 20).
                    pad.touchDown(actionPointerId, x - (int) pad.bounds.left, y
                            - (int) pad.bounds.top);
                    consumed = true;
                } else
                    consumed = false;

                // btn
                for (ButtonColorTarget btn : (List<ButtonColorTarget>) items) {
                    // Every button under the point that is not already held is pressed, so
                    // overlapping buttons all send their key. The pointer id is saved so that only
                    // this finger can release it.
                    if (btn.bounds.contains(x, y) && !btn.pressed) {
                        btn.pressed = true;
                        btn.pointerId = actionPointerId;

                        callback.sendKeyDown(btn.keyCode);
                        consumed = true;
                    }
                }
                // /btn
                break;

            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
                x = (int) e.getX(actionIndex);
                y = (int) e.getY(actionIndex);

                // pad
                if (pad.visible && pad.pointerId == actionPointerId) {
                    pad.release();
                    consumed = true;
                } else
                    consumed = false;

                // btn
                for (ButtonColorTarget btn : (List<ButtonColorTarget>) items) {
                    if (btn.pointerId == actionPointerId && btn.pressed) {
                        btn.pressed = false;
                        btn.pointerId = -1;
                        callback.sendKeyUp(btn.keyCode);

                        consumed = true;
                    }
                }
                // /btn
                break;

            case MotionEvent.ACTION_MOVE:
                if (pad.visible) {
                    // Only the pad follows moving fingers; buttons stay pressed until their finger
                    // lifts. consumed ends true only if the pad's pointer is found among the
                    // current pointers.
                    for (int i = 0; i < pointerCount; i++) {
                        if (pad.pointerId == e.getPointerId(i)) {
                            x = (int) e.getX(i);
                            y = (int) e.getY(i);
                            pad.touchMove(x - (int) pad.bounds.left, y - (int) pad.bounds.top);
                            consumed = true;
                            break;
                        } else
                            consumed = false;

                    }
                } else
                    consumed = false;
                break;


            case MotionEvent.ACTION_CANCEL:
                x = (int) e.getX(actionIndex);
                y = (int) e.getY(actionIndex);

                // pad
                if (pad.visible && pad.pointerId != -1) {
                    pad.release();
                    consumed = true;
                } else
                    consumed = false;

                // btn
                for (ButtonColorTarget btn : (List<ButtonColorTarget>) items) {
                    // Every held button is released with a key-up regardless of pointer, so no key
                    // stays down after the gesture is cancelled.
                    if (btn.pressed) {
                        btn.pressed = false;
                        btn.pointerId = -1;

                        callback.sendKeyUp(btn.keyCode);
                        consumed = true;
                    }
                }
                // /btn

                break;

            default:
                consumed = false;
                break;
            }
            invalidate();
        }
        return consumed;
    }
}
