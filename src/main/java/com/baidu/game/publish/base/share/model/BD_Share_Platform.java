/*
 * Names the share destinations; only one platform is listed.
 */
package com.baidu.game.publish.base.share.model;

/**
 * Where a share goes.
 */
public enum BD_Share_Platform {
    Facebook
}
