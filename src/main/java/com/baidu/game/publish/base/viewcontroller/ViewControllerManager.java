/*
 * Holds an activity's stack of view controllers and swaps their views in one container, so only
 * the top view is attached. A push detaches the old top and attaches the new one; replace and
 * showPrevious destroy the top first. It also sends back keys and activity results to the top
 * controller, owns a loading dialog created on first use, and finishes the activity with a result
 * intent.
 */
package com.baidu.game.publish.base.viewcontroller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.baidu.game.publish.base.widget.LoadingDialog;

import java.util.ArrayList;

/**
 * Keeps a back stack of view controllers; only the top one's view is in the container.
 */
public class ViewControllerManager {
    private final Activity activity;
    private final ViewGroup container;
    /**
     * The last element is the top; views of controllers below it are detached but kept.
     */
    private final ArrayList<BaseViewController> stack = new ArrayList<>();
    private LoadingDialog loadingDialog;

    private ViewControllerManager(Activity activity, ViewGroup container) {
        this.activity = activity;
        this.container = container;
    }

    public static ViewControllerManager create(Activity activity, ViewGroup container) {
        return new ViewControllerManager(activity, container);
    }

    public Activity getActivity() {
        return activity;
    }

    public Context getContext() {
        return activity;
    }

    private BaseViewController top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1);
    }

    /** Pushes vc and shows it in place of the current one. */
    public void showViewController(BaseViewController vc, Bundle bundle) {
        if (!stack.isEmpty()) {
            // Only detached, not destroyed, so showPrevious can bring this controller back later.
            container.removeView(top().view);
        }
        stack.add(vc);
        vc.bundle = bundle;
        // A controller pushed a second time keeps the view it already built.
        if (vc.view == null) {
            vc.view = vc.onCreateView(activity);
        }
        container.addView(vc.view);
        // Runs on every show, after the view is attached.
        vc.onInitView(activity, vc.view);
        vc.onResume(false, bundle);
    }

    /** Destroys the current controller and shows vc in its place. */
    void replace(BaseViewController vc, Bundle bundle) {
        BaseViewController old = top();
        if (old != null) {
            // Popped before showing, so the old controller does not stay beneath the new one.
            stack.remove(stack.size() - 1);
            container.removeView(old.view);
            old.onDestory();
        }
        showViewController(vc, bundle);
    }

    /** Destroys the current controller and resumes the one below; false when there is none. */
    boolean showPrevious(Bundle bundle) {
        // With one controller there is nothing to return to, and handleBackPressed then leaves the
        // key to the activity.
        if (stack.size() < 2) {
            return false;
        }
        BaseViewController old = stack.remove(stack.size() - 1);
        container.removeView(old.view);
        old.onDestory();
        BaseViewController vc = top();
        // The view below was detached but kept, so it is added back without being rebuilt;
        // needReset true marks that it is returning.
        container.addView(vc.view);
        vc.onResume(true, bundle);
        return true;
    }

    /** Destroys every controller but the current one. */
    public void clearBackStack() {
        while (stack.size() > 1) {
            // Removes from the bottom up; those views are already detached, so only onDestory
            // runs.
            stack.remove(0).onDestory();
        }
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (top() != null) {
            top().onActivityResultFromController(requestCode, resultCode, data);
        }
    }

    /** False when neither the current controller nor the stack takes the back key. */
    public boolean handleBackPressed() {
        BaseViewController vc = top();
        // Example: with stack [A, B], if B declines the key, B is destroyed and A resumes; a
        // second unconsumed back on A returns false, and the activity handles it.
        return vc != null && (vc.onBackPressed() || showPrevious(null));
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(container.getWindowToken(), 0);
    }

    /** Sets the result the caller's callback receives and finishes the activity. */
    public void finishWithResult(int code, String desc, Parcelable extra) {
        Intent data = new Intent();
        data.putExtra("intent_key_callback_result_code", code);
        data.putExtra("intent_key_callback_result_desc", desc);
        data.putExtra("intent_key_callback_extradata", extra);
        // RESULT_OK even on failure; the code extra carries the outcome.
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }

    LoadingDialog loading() {
        // Created on first use, so screens that never load build no dialog.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(activity);
        }
        return loadingDialog;
    }

    void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /** Destroys every controller, top first. */
    public void destroy() {
        hideLoading();
        while (!stack.isEmpty()) {
            // Views stay in the container; only the callbacks run.
            stack.remove(stack.size() - 1).onDestory();
        }
    }
}
