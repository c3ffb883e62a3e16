/*
 * Shares an image or a link to Facebook through the SDK share dialog and reports input or
 * capability failures to the inherited listener. The constructor builds the dialog and registers
 * it with a CallbackManager. The host activity must forward onActivityResult so that manager can
 * deliver the dialog's result. Each share method reads its input from the hosting activity's
 * intent, validates it, and calls show only when ShareDialog.canShow accepts that content type.
 */
package com.baidu.game.publish.facebook;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import com.baidu.game.publish.base.share.ShareBase;
import com.baidu.game.publish.base.share.ShareParams;
import com.baidu.game.publish.base.utils.Logger;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;

import java.io.File;

/**
 * Facebook分享插件
 */

public class FacebookShare extends ShareBase {

    private ShareDialog shareDialog;

    /**
     * Created during field initialisation, which runs before the constructor body, so it already
     * exists when registerCallback uses it. onActivityResult forwards to this same instance.
     */
    private CallbackManager callbackManager = CallbackManager.Factory.create();

    public FacebookShare(Activity activity, ShareParams params) {
        super(activity, params);
        shareDialog = new ShareDialog(activity);
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException error) {
            }
        });
    }


    @Override
    public void shareImage() {
        // The image arrives as a File serialized into the activity intent under "shareIMG". If the
        // extra is absent, the cast result is null and the method fails early.
        File imageFile = (File) getActivity().getIntent().getSerializableExtra("shareIMG");
        if (imageFile == null) {
            Logger.debug("\u4f20\u5165\u7684\u56fe\u7247\u6587\u4ef6\u4e3a\u7a7a");
            listener.onFailed("image file is null");
            return;
        }
        // decodeFile returns null when the path cannot be decoded as a bitmap, for example a
        // missing file or a non-image file. The check below handles that case.
        Bitmap image = BitmapFactory.decodeFile(imageFile.getPath());

        if (image == null) {
            Logger.debug("\u4f20\u5165\u7684\u56fe\u7247\u4e3a\u7a7a");
            listener.onFailed("image is null");
            return;
        }
        SharePhoto photo = new SharePhoto.Builder()
                .setBitmap(image)
                .build();

        // The dialog is shown only if the SDK reports it can present photo content. Otherwise the
        // listener gets a failure and nothing is shown.
        if (ShareDialog.canShow(SharePhotoContent.class)) {
            SharePhotoContent content = new SharePhotoContent.Builder()
                    .addPhoto(photo)
                    .build();
            shareDialog.show(content);
        } else {
            listener.onFailed("share image need to install Facebook App");
        }
    }

    @Override
    public void shareLink() {
        // The link comes from the intent extra "shareURL". A null or empty value is logged and
        // reported to the listener as a failure.
        String url = getActivity().getIntent().getStringExtra("shareURL");
        if (TextUtils.isEmpty(url)) {
            Logger.debug("\u4f20\u5165\u7684url\u4e3a\u7a7a");
            listener.onFailed("url is null");
            return;
        }

        // Link content is gated on canShow in the same way. The URL string is parsed as-is, with
        // no further validation beyond the empty check above.
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            ShareLinkContent content = new ShareLinkContent.Builder().
                    setContentUrl(Uri.parse(url)).build();
            shareDialog.show(content);
        } else {
            listener.onFailed("your devices can not share URL to Facebook");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Must be called from the host activity's onActivityResult. Without it, the
        // CallbackManager never sees the dialog's result and the registered callback is not
        // invoked.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }
}
