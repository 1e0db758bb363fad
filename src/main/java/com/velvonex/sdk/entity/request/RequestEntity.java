/*
 * Collects the parts of one call to the SDK's server into a single object that Gson turns into
 * JSON, for example through BaseHttp.createBody. setGame, setDevice, setChannel and setTime read
 * live values from the config singletons, the platform and the clock at the moment they run. The
 * other setters store parts the caller has already built. A few getters let later code read the
 * user, pay and channel product parts back before the body is made.
 */
package com.velvonex.sdk.entity.request;

import android.os.Build;

import com.google.gson.annotations.SerializedName;
import com.velvonex.sdk.common.DeviceInfo;
import com.velvonex.sdk.common.SdkInfo;
import com.velvonex.sdk.configuration.CoreConfig;
import com.velvonex.sdk.database.entity.UserEntity;
import com.velvonex.sdk.entity.PayEntity;
import com.velvonex.sdk.entity.RoleEntity;
import com.velvonex.sdk.utils.ApkInfo;
import com.velvonex.sdk.utils.DeviceUtil;
import com.velvonex.sdk.utils.TimeUtil;

/**
 * Body of a request to the SDK's server: each part set is sent as a JSON object under its key,
 * parts left unset are left out. The setters return this, so a request is built as
 * RequestEntity.create().setGame().setDevice().setUser(user).
 */
public class RequestEntity {

    @SerializedName("game")
    private Game game;

    @SerializedName("device")
    private Device device;

    @SerializedName("channel")
    private Channel channel;

    /**
     * Held as a string, so the JSON carries the seconds in quotes rather than as a JSON number.
     */
    @SerializedName("time")
    private String time;

    @SerializedName("user")
    private UserEntity user;

    @SerializedName("facebook")
    private FacebookEntity facebook;

    @SerializedName("verify")
    private VerifyEntity verify;

    @SerializedName("message")
    private MessageEntity message;

    /**
     * Feedback and appointment go out as plain JSON strings, not as nested objects.
     */
    @SerializedName("feedback")
    private String feedback;

    @SerializedName("role")
    private RoleEntity roleEntity;

    @SerializedName("pay")
    private PayEntity payEntity;

    @SerializedName("payments_channel")
    private PaymentsChannelEntity paymentsChannel;

    @SerializedName("extend")
    private ExtendEntity extend;

    @SerializedName("order")
    private OrderEntity order;

    @SerializedName("channel_product")
    private ChannelProductEntity channelProduct;

    @SerializedName("firebase")
    private FirebaseEntity firebase;

    @SerializedName("other")
    private OtherEntity other;

    @SerializedName("appointment")
    private String appointment;

    @SerializedName("game_activity")
    private GameActivityEntity gameActivityEntity;

    @SerializedName("redemption")
    private RedemptionEntity redemption;

    /**
     * Every part starts null, so a fresh request serializes to {} until setters run. Calling
     * setters in a different order gives the same JSON, but a second call to the same setter
     * replaces the first value.
     */
    public static RequestEntity create() {
        return new RequestEntity();
    }

    /**
     * The game: app id of the core config, package and SDK version.
     */
    public RequestEntity setGame() {
        // Each call builds a new Game, so calling setGame again overwrites the earlier values
        // rather than merging with them. The values are taken now, so config changes made later
        // don't reach a request that is already built.
        game = new Game();
        game.appId = CoreConfig.getInstance().getAppId();
        game.packageName = ApkInfo.getPkgName();
        game.sdkVersion = SdkInfo.get().getSdkVersion();
        return this;
    }

    /**
     * The device: android id, advertising id, model and OS version.
     */
    public RequestEntity setDevice() {
        device = new Device();
        device.androidId = DeviceUtil.getAndroidId();
        device.gaid = DeviceInfo.getInstance().getGoogleAdId();
        // These are platform constants: the device model name and a release string such as "14".
        device.model = Build.MODEL;
        device.osVersion = Build.VERSION.RELEASE;
        return this;
    }

    /**
     * The channel of the core config, its store name and the CHANNEL meta-data.
     */
    public RequestEntity setChannel() {
        channel = new Channel();
        // Read from CoreConfig at this moment, as in setGame; a channel set after this call is not
        // seen by this request.
        channel.channel = CoreConfig.getInstance().getVelvonexChannel();
        channel.storeName = CoreConfig.getInstance().getVelvonexStoreName();
        channel.afChannel = SdkInfo.get().getAFChannel();
        return this;
    }

    /**
     * The current unix time in seconds.
     */
    public RequestEntity setTime() {
        time = TimeUtil.unixTimeString();
        return this;
    }

    public UserEntity getUser() {
        return user;
    }

    /**
     * Stores the caller's object itself, so edits made to it before serialization show up in the
     * body.
     */
    public RequestEntity setUser(UserEntity user) {
        this.user = user;
        return this;
    }

    /**
     * Passing new FacebookEntity() sends facebook as {} because its token is null, which is
     * different from leaving the part out.
     */
    public RequestEntity setFacebook(FacebookEntity facebook) {
        this.facebook = facebook;
        return this;
    }

    public RequestEntity setVerify(VerifyEntity verify) {
        this.verify = verify;
        return this;
    }

    public RequestEntity setMessage(MessageEntity message) {
        this.message = message;
        return this;
    }

    public RequestEntity setFeedback(String feedback) {
        this.feedback = feedback;
        return this;
    }

    public RequestEntity setRoleEntity(RoleEntity roleEntity) {
        this.roleEntity = roleEntity;
        return this;
    }

    /**
     * User, pay and channel product are the only parts with getters; every other part can be
     * written but not read back.
     */
    public PayEntity getPayEntity() {
        return payEntity;
    }

    public RequestEntity setPayEntity(PayEntity payEntity) {
        this.payEntity = payEntity;
        return this;
    }

    public RequestEntity setPaymentsChannel(PaymentsChannelEntity paymentsChannel) {
        this.paymentsChannel = paymentsChannel;
        return this;
    }

    public RequestEntity setExtend(ExtendEntity extend) {
        this.extend = extend;
        return this;
    }

    public RequestEntity setOrder(OrderEntity order) {
        this.order = order;
        return this;
    }

    public ChannelProductEntity getChannelProduct() {
        return channelProduct;
    }

    public RequestEntity setChannelProduct(ChannelProductEntity channelProduct) {
        this.channelProduct = channelProduct;
        return this;
    }

    public RequestEntity setFirebase(FirebaseEntity firebase) {
        this.firebase = firebase;
        return this;
    }

    public RequestEntity setOther(OtherEntity other) {
        this.other = other;
        return this;
    }

    public RequestEntity setAppointment(String appointment) {
        this.appointment = appointment;
        return this;
    }

    public RequestEntity setGameActivityEntity(GameActivityEntity gameActivityEntity) {
        this.gameActivityEntity = gameActivityEntity;
        return this;
    }

    public RequestEntity setRedemption(RedemptionEntity redemption) {
        this.redemption = redemption;
        return this;
    }

    /**
     * Filled by setGame; Gson reaches these package-private fields by reflection, so they need no
     * accessors.
     */
    static class Game {
        @SerializedName("app_id")
        String appId;

        @SerializedName("package_name")
        String packageName;

        @SerializedName("sdk_version")
        String sdkVersion;
    }

    /**
     * Filled by setDevice; with Gson's default settings, any field left null is omitted from the
     * JSON.
     */
    static class Device {
        @SerializedName("android_id")
        String androidId;

        @SerializedName("gaid")
        String gaid;

        @SerializedName("model")
        String model;

        @SerializedName("os_version")
        String osVersion;
    }

    /**
     * Filled by setChannel from CoreConfig and SdkInfo.
     */
    static class Channel {
        @SerializedName("channel")
        String channel;

        @SerializedName("store_name")
        String storeName;

        @SerializedName("af_channel")
        String afChannel;
    }
}
