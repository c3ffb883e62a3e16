// Stand-in for the Facebook SDK's Sharer.
package com.facebook.share;

public interface Sharer {

    /** A finished share. */
    final class Result {
    }
}
