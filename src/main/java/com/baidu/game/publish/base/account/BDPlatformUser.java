/*
 * Immutable uid, user id and token, built by LoginUser.toPlatformUser for outside callers.
 */
package com.baidu.game.publish.base.account;

/**
 * The logged-in user as the platform layer hands it out.
 */
public class BDPlatformUser {
    public final String uid;
    public final String userId;
    public final String token;

    public BDPlatformUser(String uid, String userId, String token) {
        this.uid = uid;
        this.userId = userId;
        this.token = token;
    }
}
