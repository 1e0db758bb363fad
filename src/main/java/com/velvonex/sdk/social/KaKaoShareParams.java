package com.velvonex.sdk.social;

import com.velvonex.sdk.iapi.social.IShareParams;

/**
 * A Kakao share of a message template set up on the Kakao developer site.
 */
public class KaKaoShareParams implements IShareParams {
    private String templateId;

    public static KaKaoShareParams create() {
        return new KaKaoShareParams();
    }

    public KaKaoShareParams setTemplateId(String templateId) {
        this.templateId = templateId;
        return this;
    }

    public String getTemplateId() {
        return templateId;
    }

    @Override
    public String getPlatform() {
        return "kakao";
    }
}
