/*
 * Callback for a server request's outcome: code, message and typed data.
 */
package com.baidu.game.publish.base;

/**
 * Answer of a server request.
 */
public interface RequestListener<T> {
    void onComplete(int resultCode, String msg, T data);
}
