/*
 * Runs a single share through FacebookShare and finishes with a result whose code and description
 * go in extras. Only the Facebook platform is accepted; anything else fails at once. The photo
 * type shares an image, and any other type a link. The activity result is always RESULT_OK, so
 * callers must read the code extra: 0, CODE_CANCEL or CODE_FAILED.
 */
package com.baidu.game.publish.base.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.game.publish.base.share.model.BD_Share_Platform;
import com.baidu.game.publish.base.share.model.ShareType;
import com.baidu.game.publish.facebook.FacebookShare;

/**
 * Shares the extras shareURL (Link) or shareIMG (Photo) to sharePlatform and finishes with the
 * outcome: 0 shared, CODE_CANCEL, or CODE_FAILED with the reason.
 */
public class ShareActivity extends Activity {
    static final int CODE_CANCEL = -4001;
    static final int CODE_FAILED = -4002;
    private ShareBase share;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent.getSerializableExtra("sharePlatform") != BD_Share_Platform.Facebook) {
            finishWithResult(CODE_FAILED, "unsupported share platform");
            return;
        }
        // A failure reported through ShareParams finishes the activity with CODE_FAILED and the
        // message.
        share = new FacebookShare(this, new ShareParams(msg -> finishWithResult(CODE_FAILED, msg)));
        if (intent.getSerializableExtra("shareType") == ShareType.Photo) {
            share.shareImage();
        } else {
            share.shareLink();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        share.onActivityResult(requestCode, resultCode, data);
        // The share is handed the result first. Any non-OK result, whatever its cause, is reported
        // as a cancel.
        finishWithResult(resultCode == RESULT_OK ? 0 : CODE_CANCEL, "");
    }

    private void finishWithResult(int code, String desc) {
        Intent data = new Intent();
        data.putExtra("intent_key_callback_result_code", code);
        data.putExtra("intent_key_callback_result_desc", desc);
        setResult(RESULT_OK, data);
        finish();
    }
}
