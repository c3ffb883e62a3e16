package com.baidu.game.publish.base;

/**
 * Game-facing callback; a ResultCallback so the SDK can pass it on as it is.
 */
public interface IResponse<T> extends ResultCallback<T> {
}
