package com.alrofen.flashgameplayer;

/**
 * Receives the keys that the directional pad presses and lets go.
 */
public interface PadListener {
    void onPadKeyDown(int keyCode);

    void onPadKeyUp(int keyCode);
}
