/*
 * Hosts one handler per launch: the caller stores an ActivityLaunchHandler with setPendingCallback
 * before starting the activity, onCreate takes it and clears the static slot, then calls start on
 * it. With no handler waiting, the activity finishes at once. Activity results go to the same
 * handler, and the activity finishes when the handler returns true. Touch events are consumed.
 */
package com.baidu.game.publish.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;

import com.baidu.game.publish.base.utils.ActivityUtils;
import com.baidu.game.publish.base.utils.Logger;

/**
 * Helper activity that hands its creation and activity results to a pending handler.
 */
public final class AssistActivity extends Activity {

    /**
     * Static hand-off slot; it holds only one handler at a time, so a second call before onCreate
     * replaces the first.
     */
    private static ActivityLaunchHandler pendingCallback;

    public static void setPendingCallback(ActivityLaunchHandler handler) {
        pendingCallback = handler;
    }

    private ActivityLaunchHandler callback;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (callback.onActivityResult(this, requestCode, resultCode, data)) {
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Orientation is requested before super.onCreate runs.
        ActivityUtils.requestOrientation(this);

        super.onCreate(savedInstanceState);

        Logger.info("AssistActivity", "onCreate: AssistActivity");

        ActivityLaunchHandler handler = pendingCallback;

        if (handler == null) {
            finish();
        } else {
            callback = handler;
            // Cleared so a later instance cannot reuse this handler.
            pendingCallback = null;
            handler.start(this);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }
}
