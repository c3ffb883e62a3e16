/*
 * One screen inside a view-controller activity. The manager builds its view with onCreateView,
 * calls onInitView and onResume each time it is shown, and calls onDestory when it is popped or
 * replaced. Helper methods send navigation, loading, finishing and result calls to the manager
 * given at construction, so that manager must be non-null.
 */
package com.baidu.game.publish.base.viewcontroller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;

import com.baidu.game.publish.base.utils.ActivityUtils;

/**
 * One screen of an activity, shown and stacked by a {@link ViewControllerManager}.
 */
public abstract class BaseViewController {
    public ViewControllerManager manager;
    /**
     * Both are set by the manager: view is created once and reused, and bundle is replaced on
     * every show.
     */
    View view;
    Bundle bundle;

    public BaseViewController(ViewControllerManager manager) {
        this.manager = manager;
    }

    protected abstract View onCreateView(Activity activity);

    protected void onInitView(Activity activity, View view) {
    }

    /** needReset is true when this controller comes back to the top of the stack. */
    protected void onResume(boolean needReset, Bundle bundle) {
    }

    protected void onDestory() {
    }

    /** True when the back key is consumed here. */
    public boolean onBackPressed() {
        return false;
    }

    /**
     * Receives results without the request code; override onActivityResultFromController to see
     * the code.
     */
    protected void onActivityResult(int resultCode, Intent data) {
    }

    /**
     * Always reports the result as handled.
     */
    public boolean onActivityResultFromController(int requestCode, int resultCode, Intent data) {
        onActivityResult(resultCode, data);
        return true;
    }

    public Activity getActivity() {
        return manager.getActivity();
    }

    public Context getContext() {
        return manager.getContext();
    }

    /** The bundle this controller was shown with. */
    public Bundle getBundle() {
        return bundle;
    }

    public ViewControllerManager getViewControllerManager() {
        return manager;
    }

    /** Shows the manager's loading dialog with the given string, or without text for null. */
    public void loadStatusShow(Integer stringResId) {
        // The resource id is resolved against the activity, and the dialog is created on first
        // use.
        manager.loading().show(stringResId == null ? null : getContext().getString(stringResId));
    }

    public void loadStatusHide() {
        manager.hideLoading();
    }

    public void setFinishActivityCallbackResult(int code, String desc, Parcelable extra) {
        // Always finishes the activity with RESULT_OK; code and desc carry the outcome.
        manager.finishWithResult(code, desc, extra);
    }

    public void finishActivityFromController() {
        // Finishes without setting a result.
        getActivity().finish();
    }

    public void showNextFromController(BaseViewController vc, Bundle b) {
        manager.showViewController(vc, b);
    }

    public void showNextWithoutStackFromController(BaseViewController vc, Bundle b) {
        // The current controller is destroyed rather than kept below, so back will not return to
        // it.
        manager.replace(vc, b);
    }

    public void showPrevious(Bundle b) {
        // Pops and destroys the top controller; does nothing when only one is on the stack.
        manager.showPrevious(b);
    }

    public void startActivityForResultFromController(Intent intent, int requestCode) {
        getActivity().startActivityForResult(intent, requestCode);
    }

    /** Applies the SDK's orientation to the activity again. */
    public void onScreenOrientationChanged() {
        ActivityUtils.requestOrientation(getActivity());
    }
}
