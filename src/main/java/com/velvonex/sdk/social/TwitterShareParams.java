package com.velvonex.sdk.social;

import com.velvonex.sdk.iapi.social.IShareParams;

/**
 * A Twitter share; it carries nothing but its platform.
 */
public class TwitterShareParams implements IShareParams {

    public static TwitterShareParams create() {
        return new TwitterShareParams();
    }

    @Override
    public String getPlatform() {
        return "twitter";
    }
}
