/*
 * Carries the failure listener that ShareBase copies out when it is built.
 */
package com.baidu.game.publish.base.share;

/**
 * What ShareActivity hands to a share.
 */
public class ShareParams {
    final ShareBase.ShareListener listener;

    public ShareParams(ShareBase.ShareListener listener) {
        this.listener = listener;
    }
}
