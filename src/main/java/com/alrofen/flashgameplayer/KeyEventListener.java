package com.alrofen.flashgameplayer;

/**
 * Receives the key presses of the on-screen game pad and buttons.
 */
public interface KeyEventListener {
    void sendKeyDown(int keyCode);

    void sendKeyUp(int keyCode);
}
