package com.alrofen.flashgameplayer;

/**
 * Told which target was selected in edit mode: true for the pad, false for a button.
 */
public interface GamePadEditListener {
    void showGamePadMenu(boolean isPad);
}
