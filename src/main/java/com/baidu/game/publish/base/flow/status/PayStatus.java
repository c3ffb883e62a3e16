/*
 * Holds a single payment status constant: fail, with value -1.
 */
package com.baidu.game.publish.base.flow.status;

/**
 * Payment status codes as reported.
 */
public interface PayStatus {
    int fail = -1;
}
