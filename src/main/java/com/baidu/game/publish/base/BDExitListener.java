/*
 * Single callback that runs when the user confirms leaving the game.
 */
package com.baidu.game.publish.base;

/**
 * Told when the user confirms the exit dialog.
 */
public interface BDExitListener {
    void exitGame();
}
