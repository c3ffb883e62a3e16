/*
 * Names what a share carries: a link or a photo.
 */
package com.baidu.game.publish.base.share.model;

/**
 * What is shared.
 */
public enum ShareType {
    Link, Photo
}
