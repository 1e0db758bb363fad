package com.velvonex.sdk.iapi.social;

/**
 * What a share carries; SocialManager picks the platform from it.
 */
public interface IShareParams {

    /**
     * @return the platform the share goes to, e.g. "facebook"
     */
    String getPlatform();
}
