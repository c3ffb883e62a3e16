/*
 * Contract for work run inside a host activity: start kicks it off, and onActivityResult gets the
 * results and tells whether the activity may finish.
 */
package com.baidu.game.publish.base;

import android.app.Activity;
import android.content.Intent;

/**
 * Started by AssistActivity; gets its activity results.
 */
public interface ActivityLaunchHandler {
    void start(Activity activity);

    /** Returns true when the result is handled and the activity can finish. */
    boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
}
