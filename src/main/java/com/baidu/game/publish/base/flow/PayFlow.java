/*
 * Declares a payment flow: a start call plus setters for the view-controller manager and the order
 * holder it works with.
 */
package com.baidu.game.publish.base.flow;

import com.baidu.game.publish.base.payment.model.PayOrderHolder;
import com.baidu.game.publish.base.viewcontroller.ViewControllerManager;

/**
 * A payment flow run on a screen's view-controller manager.
 */
public interface PayFlow {
    void start();

    void setViewControllerManager(ViewControllerManager manager);

    void setPayOrder(PayOrderHolder order);
}
