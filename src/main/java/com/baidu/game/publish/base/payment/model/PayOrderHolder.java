package com.baidu.game.publish.base.payment.model;

/**
 * An order handed to a PayFlow.
 */
public class PayOrderHolder {
}
