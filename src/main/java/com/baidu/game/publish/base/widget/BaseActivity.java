/*
 * Base for SDK activities whose screens are view controllers. It applies the SDK orientation,
 * builds the content container and its manager, and passes back keys, activity results and
 * destruction to the subclass's manager.
 */
package com.baidu.game.publish.base.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.game.publish.base.utils.ActivityUtils;
import com.baidu.game.publish.base.utils.ResUtils;
import com.baidu.game.publish.base.viewcontroller.ViewControllerManager;

/**
 * An activity whose screens are view controllers; back keys and results go to its manager.
 */
public abstract class BaseActivity extends Activity {

    public abstract ViewControllerManager getViewControllerManager();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Requested before super.onCreate so the window opens in the right orientation.
        ActivityUtils.requestOrientation(this);
        super.onCreate(savedInstanceState);
    }

    /** Sets bdp_paycenter_blank as content and returns a manager for it. */
    protected ViewControllerManager createViewControllerManager() {
        View content = LayoutInflater.from(this).inflate(ResUtils.getLayoutId(this, "bdp_paycenter_blank"), null);
        setContentView(content);
        // The layout's root must be a ViewGroup, since it becomes the controllers' container.
        return ViewControllerManager.create(this, (ViewGroup) content);
    }

    @Override
    public void onBackPressed() {
        // Falls back to the default back handling, which finishes the activity, once the manager
        // declines the key.
        if (!getViewControllerManager().handleBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getViewControllerManager().handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Subclasses must set their manager in onCreate, because back keys, results and destroy
        // all use it.
        getViewControllerManager().destroy();
        super.onDestroy();
    }
}
