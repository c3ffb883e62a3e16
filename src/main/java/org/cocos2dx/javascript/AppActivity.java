/*
 * Serves as the game's screen: onCreate stores the instance in a static field that getContext and
 * the SDK glue read, so both see null until the first creation. The back key goes to NativeUtils
 * instead of finishing the Activity.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/**
 * The game's Activity. The Cocos engine is not part of this tree, so this is a plain Activity
 * that the SDK and NativeUtils use as the game's screen.
 */
public class AppActivity extends Activity {
    public static AppActivity mInstance;

    public static Context getContext() {
        return mInstance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mInstance = this;
    }

    /**
     * The back key asks the SDK's exit dialog, as the game's JS would.
     */
    @Override
    public void onBackPressed() {
        NativeUtils.onKeyBack();
    }
}
