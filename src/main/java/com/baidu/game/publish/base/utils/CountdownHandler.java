/*
 * Drives a once-a-second callback sequence on the main looper for an owner that is held weakly.
 * start resets the count and schedules the first message. Each message calls onTick with the next
 * count and schedules another. finish cancels the pending message and calls onFinish once.
 */
package com.baidu.game.publish.base.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Ticks once a second on the main looper: onStart, then onTick(owner, 1), onTick(owner, 2), ...
 * until finish(), which calls onFinish. Stops silently once the owner is gone.
 */
public abstract class CountdownHandler<T> extends Handler {
    /**
     * Weak, so a pending message does not keep the owner alive.
     */
    private final WeakReference<T> owner;
    private int tick;
    private boolean running;

    public CountdownHandler(T owner) {
        super(Looper.getMainLooper());
        this.owner = new WeakReference<>(owner);
    }

    public void start() {
        T t = owner.get();
        if (t != null) {
            running = true;
            tick = 0;
            onStart(t);
            // The first tick comes about a second after start: onTick(owner, 1) at 1 s,
            // onTick(owner, 2) at 2 s.
            sendEmptyMessageDelayed(0, 1000);
        }
    }

    public void finish() {
        // Removed before the check, so no tick fires after finish even when onFinish is skipped.
        removeMessages(0);
        T t = owner.get();
        if (running && t != null) {
            running = false;
            onFinish(t);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        T t = owner.get();
        if (t == null || !running) {
            return;
        }
        onTick(t, ++tick);
        // Checked again because onTick may have called finish; without this check another tick
        // would be scheduled.
        if (running) {
            sendEmptyMessageDelayed(0, 1000);
        }
    }

    protected abstract void onStart(T owner);

    protected abstract void onTick(T owner, int tick);

    protected abstract void onFinish(T owner);
}
