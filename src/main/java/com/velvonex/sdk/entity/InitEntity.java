/*
 * Holds the initialization configuration that Gson maps from JSON, with one nested static class
 * for each section: two ad-network key sets, navigation, issuer branding, terms agreements and
 * login options. Each Java field takes its JSON key from @SerializedName, so field names can be
 * changed freely, but the key strings must match the payload. Sections or values missing from the
 * JSON are left null, or 0 for int fields. getLoginMethods is the only getter that supplies a
 * default.
 */
package com.velvonex.sdk.entity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class InitEntity {
    @SerializedName("iron_source")
    private JhIronSource jhIronSource;

    @SerializedName("admob")
    private JhAdmob jhAdmob;

    @SerializedName("nav")
    private NavigationConfig navigationConfig;

    /**
     * The "issuer" section fills resourceConfig, so it does not match the field name. Callers must
     * handle null when the payload omits it.
     */
    @SerializedName("issuer")
    private ResourceConfig resourceConfig;

    @SerializedName("terms_agreement_configuration")
    private TermAgreementConfig termAgreementConfig;

    @SerializedName("login_configuration")
    private LoginConfig loginConfig;

    public JhIronSource getJhIronSource() {
        return jhIronSource;
    }

    public void setJhIronSource(JhIronSource jhIronSource) {
        this.jhIronSource = jhIronSource;
    }

    public JhAdmob getJhAdmob() {
        return jhAdmob;
    }

    public void setJhAdmob(JhAdmob jhAdmob) {
        this.jhAdmob = jhAdmob;
    }

    public NavigationConfig getNavigationConfig() {
        return navigationConfig;
    }

    public void setNavigationConfig(NavigationConfig navigationConfig) {
        this.navigationConfig = navigationConfig;
    }

    public ResourceConfig getResourceConfig() {
        return resourceConfig;
    }

    public void setResourceConfig(ResourceConfig resourceConfig) {
        this.resourceConfig = resourceConfig;
    }

    public TermAgreementConfig getTermAgreementConfig() {
        return termAgreementConfig;
    }

    public void setTermAgreementConfig(TermAgreementConfig termAgreementConfig) {
        this.termAgreementConfig = termAgreementConfig;
    }

    public LoginConfig getLoginConfig() {
        return loginConfig;
    }

    public void setLoginConfig(LoginConfig loginConfig) {
        this.loginConfig = loginConfig;
    }

    /**
     * Carries only the "app_key" string for the "iron_source" section.
     */
    public static class JhIronSource {
        public String getAppKey() {
            return appKey;
        }

        public void setAppKey(String appKey) {
            this.appKey = appKey;
        }

        @SerializedName("app_key")
        private String appKey;
    }
    /**
     * Carries the "app_id" and "rewarded_video_ad_unit_id" strings for the "admob" section.
     */
    public static class JhAdmob {
        public String getAppId() {
            return appId;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public String getRewardedVideoAdUnitId() {
            return rewardedVideoAdUnitId;
        }

        public void setRewardedVideoAdUnitId(String rewardedVideoAdUnitId) {
            this.rewardedVideoAdUnitId = rewardedVideoAdUnitId;
        }

        @SerializedName("app_id")
        private String appId;
        @SerializedName("rewarded_video_ad_unit_id")
        private String rewardedVideoAdUnitId;
    }
    public static class NavigationConfig {
        public int getWindowButton() {
            return windowButton;
        }

        public void setWindowButton(int windowButton) {
            this.windowButton = windowButton;
        }

        /**
         * Parsed from "suspended_window_button". When the key is absent the primitive int stays at
         * 0.
         */
        @SerializedName("suspended_window_button")
        private int windowButton;


    }
    /**
     * Nested inside ResourceConfig under "iconv_detail". It holds two image URL strings that are
     * not validated here.
     */
    public static class IconvDetail {
        public String getLogoUrl() {
            return logoUrl;
        }

        public void setLogoUrl(String logoUrl) {
            this.logoUrl = logoUrl;
        }

        public String getFloatLogoUrl() {
            return floatLogoUrl;
        }

        public void setFloatLogoUrl(String floatLogoUrl) {
            this.floatLogoUrl = floatLogoUrl;
        }

        @SerializedName("logo")
        private String logoUrl;

        @SerializedName("float_logo")
        private String floatLogoUrl;
    }
    public static class ResourceConfig {

        public IconvDetail getIconvDetail() {
            return iconvDetail;
        }

        public void setIconvDetail(IconvDetail iconvDetail) {
            this.iconvDetail = iconvDetail;
        }

        public String getSubjectName() {
            return subjectName;
        }

        public void setSubjectName(String subjectName) {
            this.subjectName = subjectName;
        }

        public String getMainColor() {
            return mainColor;
        }

        public void setMainColor(String mainColor) {
            this.mainColor = mainColor;
        }

        public String getSecondaryColor() {
            return secondaryColor;
        }

        public void setSecondaryColor(String secondaryColor) {
            this.secondaryColor = secondaryColor;
        }

        @SerializedName("iconv_detail")
        private IconvDetail iconvDetail;

        @SerializedName("issuer_name")
        private String subjectName;

        /**
         * Tone values are kept as raw strings. Nothing in this class parses or checks their color
         * format.
         */
        @SerializedName("main_tone_value")
        private String mainColor;

        @SerializedName("secondary_tone_value")
        private String secondaryColor;


    }
    public static class LoginConfig{

        public int getQuickLogin() {
            return quickLogin;
        }

        public void setQuickLogin(int quickLogin) {
            this.quickLogin = quickLogin;
        }

        /**
         * Replaces a missing or null list with an empty one and stores it. Callers can iterate
         * without a null check, and later additions persist on this object.
         */
        public List<String> getLoginMethods() {
            if (loginMethods == null) {
                loginMethods = new ArrayList<>();
            }
            return loginMethods;
        }

        public void setLoginMethods(List<String> loginMethods) {
            this.loginMethods = loginMethods;
        }

        /**
         * Declared as int, so an absent key reads as 0, the same as an explicit 0.
         */
        @SerializedName("non_login_switch")
        private int quickLogin;// 游客登录开关

        @SerializedName("login_method_list")
        private List<String> loginMethods;

    }
    public static class TermAgreementConfig{

        public String getServiceTermsLink() {
            return serviceTermsLink;
        }

        public void setServiceTermsLink(String serviceTermsLink) {
            this.serviceTermsLink = serviceTermsLink;
        }

        public String getDeleteAgreementUrl() {
            return deleteAgreementUrl;
        }

        public void setDeleteAgreementUrl(String deleteAgreementUrl) {
            this.deleteAgreementUrl = deleteAgreementUrl;
        }

        public String getAccountDeleteUrl() {
            return accountDeleteUrl;
        }

        public void setAccountDeleteUrl(String accountDeleteUrl) {
            this.accountDeleteUrl = accountDeleteUrl;
        }

        /**
         * This is a boxed Integer, unlike the int switches, so it is null when
         * "agreement_pop_up_switch" is absent. Unboxing it without a check throws
         * NullPointerException.
         */
        public Integer getSkipPolicy() {
            return skipPolicy;
        }

        public void setSkipPolicy(Integer skipPolicy) {
            this.skipPolicy = skipPolicy;
        }

        /**
         * Unlike getLoginMethods, this returns null when "protocol_configuration" is absent.
         */
        public List<PolicyEntity> getPolicyEntityList() {
            return policyEntityList;
        }

        public void setPolicyEntityList(List<PolicyEntity> policyEntityList) {
            this.policyEntityList = policyEntityList;
        }

        @SerializedName("service_terms_link")
        private String serviceTermsLink;

        @SerializedName("delete_agreement_url")
        private String deleteAgreementUrl;

        /**
         * Reads "account_cancel_url", even though the field is named accountDeleteUrl.
         */
        @SerializedName("account_cancel_url")
        private String accountDeleteUrl;
        @SerializedName("agreement_pop_up_switch")
        private Integer skipPolicy;
        @SerializedName("protocol_configuration")
        private List<PolicyEntity> policyEntityList;
    }

}
