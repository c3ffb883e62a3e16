// Stand-in for the Facebook SDK's ShareContent.
package com.facebook.share.model;

/** Something to share. */
public abstract class ShareContent {
}
