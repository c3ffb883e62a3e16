/*
 * Hosts the unconsumed-purchase check in a bottom-anchored, full-screen window that touches
 * outside cannot close. onCreate first stores a cancel result, then builds a ViewControllerManager
 * on the blank layout and starts GooglePlayCheck with it. Back presses and activity results go to
 * that manager before anything else.
 */
package com.baidu.game.publish.pay;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.game.publish.base.utils.ResUtils;
import com.baidu.game.publish.base.viewcontroller.ViewControllerManager;
import com.baidu.game.publish.base.widget.BaseActivity;

public class GooglePlayCheckActivity extends BaseActivity {

    private ViewControllerManager controllerManager;

    private GooglePlayCheck flow;

    /**
     * Stores the result before anything else runs. If the activity closes before the flow sets its
     * own result, the caller still receives RESULT_OK with code -3001 and the cancel text.
     */
    private void setCancelResult(){
        Intent data = new Intent();
        data.putExtra("intent_key_callback_result_code", -3001);
        data.putExtra("intent_key_callback_result_desc",
                getString(ResUtils.getStringId(this, "bdp_passport_pay_cancel")));
        this.setResult(RESULT_OK, data);
    }

    @Override
    public ViewControllerManager getViewControllerManager() {
        return controllerManager;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every activity result is handed to the manager. super is not called.
        controllerManager.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // The default back action runs only when the manager did not handle the press.
        if (!controllerManager.handleBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setCancelResult();

        // setFinishOnTouchOutside exists only from API 11, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setFinishOnTouchOutside(false);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            // From API 21 the navigation bar is hidden as well, in sticky immersive mode. API 16
            // to 20 hides only the status bar.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                getWindow().getDecorView().setSystemUiVisibility(flags | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN);
            }else{
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
            }
        }

        View contentView = LayoutInflater.from(this).inflate(ResUtils.getLayoutId(this, "bdp_paycenter_blank"), null);
        this.setContentView(contentView);
        this.getWindow().setGravity(Gravity.BOTTOM);

        // The manager must exist before the flow is created, because the flow shows its controller
        // through it.
        controllerManager = ViewControllerManager.create(this, (ViewGroup) contentView);

        // The manager has to be set before start, since start builds and shows the check
        // controller through it.
        flow = new GooglePlayCheck();
        flow.setViewControllerManager(controllerManager);
        flow.start();
    }
}
