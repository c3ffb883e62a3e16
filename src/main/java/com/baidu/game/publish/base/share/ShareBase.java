/*
 * Base for a share to one platform. A subclass implements image and link sharing and gets the
 * activity results its host passes on. It reports a share it cannot make through the listener
 * taken from ShareParams.
 */
package com.baidu.game.publish.base.share;

import android.app.Activity;
import android.content.Intent;

/**
 * A share to one platform, run by ShareActivity, which also hands it the activity's results.
 */
public abstract class ShareBase {
    private final Activity activity;
    /**
     * Set once from params; subclasses call onFailed on it when a share cannot be made.
     */
    protected final ShareListener listener;

    public ShareBase(Activity activity, ShareParams params) {
        this.activity = activity;
        this.listener = params.listener;
    }

    /** The host activity; its intent carries the share extras. */
    public Activity getActivity() {
        return activity;
    }

    public abstract void shareImage();

    public abstract void shareLink();

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    /** Hears a share that cannot be made. */
    public interface ShareListener {
        void onFailed(String msg);
    }
}
