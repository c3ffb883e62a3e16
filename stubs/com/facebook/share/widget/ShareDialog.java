// Stand-in for the Facebook SDK's ShareDialog: links always, photos only with the Facebook app installed.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;

import java.util.ArrayList;

public class ShareDialog {

    private static final String SHARE_ACTIVITY = "com.facebook.share.widget.StandInShareActivity";
    private static Context appContext;

    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
        appContext = activity.getApplicationContext();
    }

    public static boolean canShow(Class<? extends ShareContent> contentType) {
        if (contentType == ShareLinkContent.class) {
            return true;
        }
        try {
            appContext.getPackageManager().getPackageInfo("com.facebook.katana", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Successes yield an empty Result; the real one carries the post id.
     */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(CallbackManagerImpl.RequestCodeOffset.Share,
                callback, data -> new Sharer.Result());
    }

    /** Starts the stand-in share screen with the content, for a result with the Share request code. */
    public void show(ShareContent content) {
        Intent intent = new Intent().setClassName(activity, SHARE_ACTIVITY);
        if (content instanceof ShareLinkContent) {
            intent.putExtra("link", ((ShareLinkContent) content).getContentUrl());
        } else {
            ArrayList<Bitmap> bitmaps = new ArrayList<>();
            for (SharePhoto photo : ((SharePhotoContent) content).getPhotos()) {
                bitmaps.add(photo.getBitmap());
            }
            intent.putParcelableArrayListExtra("photos", bitmaps);
        }
        activity.startActivityForResult(intent, CallbackManagerImpl.RequestCodeOffset.Share.toRequestCode());
    }
}
