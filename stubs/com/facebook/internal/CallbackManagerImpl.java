// Stand-in for the Facebook SDK's CallbackManagerImpl and its request codes.
package com.facebook.internal;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.HashMap;
import java.util.Map;

public final class CallbackManagerImpl implements CallbackManager {

    private final Map<Integer, Callback> callbacks = new HashMap<>();

    /** Answers offset's results to callback: OK with data succeeds with result.from(data); a login error is an authorization error. */
    public <R> void registerCallback(RequestCodeOffset offset, FacebookCallback<R> callback, ResultMaker<R> result) {
        callbacks.put(offset.toRequestCode(), (resultCode, data) -> {
            if (resultCode == Activity.RESULT_OK && data != null) {
                callback.onSuccess(result.from(data));
            } else if (resultCode == Activity.RESULT_CANCELED) {
                callback.onCancel();
            } else {
                String message = offset + " failed with result " + resultCode;
                callback.onError(offset == RequestCodeOffset.Login
                        ? new FacebookAuthorizationException(message) : new FacebookException(message));
            }
        });
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Codes without a registered callback return false here; the real manager then tries its
        // static callbacks.
        Callback callback = callbacks.get(requestCode);
        if (callback != null) {
            callback.onResult(resultCode, data);
        }
        return callback != null;
    }

    /** Makes a success result from the returned data. */
    public interface ResultMaker<R> {
        R from(Intent data);
    }

    private interface Callback {
        void onResult(int resultCode, Intent data);
    }

    public enum RequestCodeOffset {
        Login, Share;

        public int toRequestCode() {
            return 0xface + ordinal();
        }
    }
}
