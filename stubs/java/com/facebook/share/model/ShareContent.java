// Stand-in for the Facebook SDK (not served): what is shared.
package com.facebook.share.model;

public abstract class ShareContent {

    /** Why the stand-in service refuses this content, or null when it takes it. */
    public abstract String refusal();
}
