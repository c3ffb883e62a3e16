/*
 * Runs BDGameSDK.initApplication in the Application's onCreate, so the SDK is attached before any
 * Activity of the app is created.
 */
package org.cocos2dx.javascript;

import android.app.Application;

import com.baidu.game.publish.BDGameSDK;

/**
 * The game's Application: attaches the SDK before any Activity starts.
 */
public class GameApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        BDGameSDK.initApplication(this);
    }
}
