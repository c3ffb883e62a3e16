/*
 * Three-part result callback shared across the SDK and extended by IResponse.
 */
package com.baidu.game.publish.base;

/**
 * Result of an SDK call: code (0 = success), description and extra data.
 */
public interface ResultCallback<T> {
    void onResult(int resultCode, String resultDesc, T extraData);
}
