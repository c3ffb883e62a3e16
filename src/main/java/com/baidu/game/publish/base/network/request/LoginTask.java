/*
 * A cancel flag that is checked on the main thread before an answer is delivered.
 */
package com.baidu.game.publish.base.network.request;

/**
 * A running server request; once cancelled its answer is dropped.
 */
public class LoginTask {
    /**
     * Being volatile, a cancel from any thread is seen by that check.
     */
    private volatile boolean cancelled;

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
