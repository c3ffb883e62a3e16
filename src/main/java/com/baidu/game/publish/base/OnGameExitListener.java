/*
 * Single callback the game supplies to hear that it is exiting.
 */
package com.baidu.game.publish.base;

/**
 * The game's exit listener.
 */
public interface OnGameExitListener {
    void onGameExit();
}
