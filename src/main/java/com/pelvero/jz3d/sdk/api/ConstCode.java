/*
 * Holds the int codes and string keys shared by the SDK layer and its callers, grouped into
 * numeric bands. The bands are 100–110 for SDK actions, 999–1018 for channel variables and extra
 * keys, and 6000–6013 for business calls. The JP, KR, FT and VN groups sit at 3000, 4000, 2000 and
 * 5000. The rest are login keys, log tags and log types. Every member is a public static final
 * constant, so the class carries no state.
 */
package com.pelvero.jz3d.sdk.api;

/**
 * Each band is set apart by its leading digits, so a code's group can be read from its value; for
 * example, 6007 falls in the 6000 business band.
 */
public class ConstCode {

    // 以下属于业务相关不能做修改

    public static final int IS_EMAILBIND = 6000;

    /**
     * The 6000 band runs from 6000 to 6013 without gaps, so the next unused value there is 6014.
     */
    public static final int OPEN_EMAILBIND = 6001;

    public static final int LOGIN_HISTORY = 6002;

    public static final int REGISTERED_REWARD = 6003;

    public static final int AF_EVENT_TRACK = 6004;

    public static final int GET_COUNTRYZIP_CODE = 6005;

    public static final int FB_OPEN_ACTIVITY = 6006;

    public static final int FB_OPEN_OPTION = 6007;

    public static final int OPEN_USER = 6008;

    public static final int FB_GET_OPTION_STATUS = 6009;

    public static final int FB_GET_OPTION_GET = 6010;
    
    public static final int FB_GET_OPTION_CALLBACK = 6011;

    public static final int FB_GROUP_JOIN = 6012;

    public static final int FB_INIT_ACTIVITY = 6013;

    // SDK接口内容定义
    // 后续的接口在这里定义SDK，不要写成单独的接口
    //---------------------------------------------------------------------------------------
    //  sdk相关api 100~199

    public static final int SDK_RECORD_CREATE_ROLE = 100;

    /**
     * With 100 above, these fill 100–103; the same band continues at 104–110 near the end of the
     * class, so the next unused value in it is 111.
     */
    public static final int SDK_RECORD_ENTER_SERVER = 101;

    public static final int SDK_RECORD_LEVEL_UPDATE = 102;

    public static final int SDK_LOGIN_VERIFICATION = 103;
//--------------------------------------------基础数据定义-------------------------------------------
    /// app_id
    public static final int CHANNEL_VAR_APP_ID = 999;
    /// package_id
    public static final int CHANNEL_VAR_PACKAGE_ID = 1000;

    /**
     * 999 for the app id sits one below this run, which continues without gaps from 1000 to 1018.
     */
    public static final int CHANNEL_VAR_CHANNEL_ID = 1001;

    public static final int GAME_DEVICE_MODEL = 1002;
    /// 设置cutout参数
    public static final int EXTRA_KEY_CUTOUT = 1003;
    /// 设置状态栏显示
    public static final int EXTRA_KEY_STATUS_BAR = 1004;
    /// 设置SDK是否显示UI
    public static final int EXTRA_KEY_SDK_UI_OPEN = 1005;
    /// 设置信息流比例
    public static final int EXTRA_KEY_WATERFALL = 1006;
    /// 设置是否上报内存不低提示
    public static final int EXTRA_KEY_MEMORY_WARNING = 1007;
    /// 是否启用了全面屏适配
    public static final int EXTRA_KEY_SCREEN_INCH = 1008;
    /// 特殊机型显示滚屏
    public static final int EXTRA_SHOW_ROLL_TIPS = 1009;
    /// 获取SDK版本
    public static final int EXTRA_KEY_SDK_VERSION = 1010;

    ///SDK的动作，固定接口:
    ///隐藏隐私协议
    public static final int EXTRA_KEY_HIDE_CP_PRIVACY = 1011;

    ///同意隐私阐述
    public static final int EXTRA_KEY_AGREE_PRIVACY = 1012;
    ///查询反馈状态
    public static final int EXTRA_KEY_FEEDBACK = 1013;

    /**
     * 1014 has no description of its own; it lies between the feedback key at 1013 and the
     * behavior-report key at 1015.
     */
    public static final int EXTRA_KEY_SUB_PACKAGE_TYPE = 1014;
    /// 是否允许上报tracking信息，用来记录用户行为
    public static final int EXTRA_KEY_BEHAVIOR_REPORT = 1015;

    ///同意隐私政策后是否执行doThingsAfterPrivacy
    public static final int EXTRA_KEY_INIT_AFTER_PRIVACY = 1016;

    /// 上报激励事件
    public static final int SDK_REWARD_AD_REPORT = 1017;

    /// 显示IAA广告视频结束, 告诉cp广告结束, 关闭静音
    public static final int SDK_SHOW_IAA_VEDIO = 1018;

    /// SDK返回的静态参数回调标识
    public static final String KEY_LOGIN_TOKEN_KEY = "session_id";
    /**
     * Each value is the literal key text, and it can differ from the field name:
     * KEY_LOGIN_TOKEN_KEY holds "session_id", and KEY_LOGIN_PHP_REQ_PARAMS holds "phpReqParams" in
     * camel case unlike the other keys.
     */
    public static final String KEY_LOGIN_TYPE = "type";
    public static final String KEY_LOGIN_UID = "uid";
    public static final String KEY_LOGIN_GAME_ID = "game_id";
    public static final String KEY_LOGIN_APP_ID = "app_id";
    public static final String KEY_LOGIN_PACKAGE_ID = "package_id";
    public static final String KEY_LOGIN_CHANNEL_ID = "channel_id";
    public static final String KEY_LOGIN_GAME_CHANNEL_ID = "game_channel_id";
    public static final String KEY_LOGIN_URL_TYPE = "url_type";
    public static final String KEY_LOGIN_PHP_REQ_PARAMS = "phpReqParams";


    /// 日文
    public static final int JP_USE_PROTOCOL = 3000;
    /**
     * The JP group runs from 3000 to 3008 with no gaps, so the next unused value is 3009.
     */
    public static final int JP_GOTO_FLOAT_VIEW = 3001;
    public static final int JP_TWITTER_SHARE = 3002;
    public static final int JP_EMAIL_FEEDBACK = 3003;
    public static final int JP_FEEDBACK = 3004;
    public static final int JP_TWITTER_SHARE_TITLE = 3005;
    public static final int JP_SHOW_FAQ = 3006;
    public static final int JP_SHOW_TAKEOVER_LOGIN = 3007;
    public static final int JP_GOTO_CUSTOMER = 3008;

    /// 韩文
    public static final int KR_NAVER_BBS = 4000;
    /**
     * The KR group covers 4000 to 4003, so the next unused value is 4004.
     */
    public static final int KR_QUERYPRE_RECORD = 4001;
    public static final int KR_KAKAO_SHARE = 4002;
    public static final int KR_GOTO_CUSTOMR = 4003;

    /// 资源定义
    public static final int FT_EVENT_TRACK = 2000;
    /**
     * The FT group covers 2000 to 2005, so the next unused value is 2006.
     */
    public static final int FT_FB_SHARE_IMG_ACTION = 2001;
    public static final int FT_UNLOCK_ACHIEVEMENT = 2002;
    public static final int FT_SHOW_ACHIEVEMENT = 2003;
    public static final int FT_FB_SHARE_URL = 2004;
    public static final int FT_GET_PRODUCT_DISPLAY = 2005;

    /// VN接口定义
    /// VN初始化
    public static final int VN_INIT = 5000;
    /// VN初始化sdk
    public static final int VN_INITSDK = 5001;
    /// SN初始化OnsSignal
    public static final int VN_INITSDKONESIGNAL = 5002;
    /// VN支付
    public static final int VN_PAYMENT = 5003;
    /**
     * The VN group runs from 5000 to 5010 without gaps; 5100 and 5101 below start a second VN
     * range a hundred higher.
     */
    public static final int VN_PAYMENTNATIVE = 5004;
    /// VN测试函数1
    public static final int VN_TEST1 = 5005;
    /// VN测试函数2
    public static final int VN_TEST2 = 5006;
    /// VN初始化Dash
    public static final int VN_DASHBOARD = 5007;
    /// VN存角色信息db
    public static final int VN_SAVECHARACTER = 5008;
    /// VN初始化消息信息
    public static final int VN_GETMESSINGAME = 5009;
    /// VN打点函数
    public static final int VN_TRACKING = 5010;

    /// VN设置是否已经登陆
    public static final int VN_KEY_ISLOGINED = 5100;
    /// VN设置sessionId
    public static final int VN_KEY_SESSIONID = 5101;


    /// 接口定义结束


    // SDK定义的日志
    public static final String LOGE_TAG = "Pelvero US Error";
    /**
     * There are two tag strings, LOGE_TAG for error output and LOGD_TAG for debug output.
     */
    public static final String LOGD_TAG = "Pelvero US Debug";

    // 以下是日志类型

    public static final int LogTypeError = 0;
    /**
     * Log types are numbered 0 to 4 in the order error, assert, warning, log, exception; these
     * small values overlap no other band in the class.
     */
    public static final int LogTypeAssert = 1;
    public static final int LogTypeWarning = 2;
    public static final int LogTypeLog = 3;
    public static final int LogTypeException = 4;

    //其他一些常量:
    ///用户支付多次更新提示
    public static final int SDK_RECORD_PAY = 104;
    ///用户后期消费
    public static final int SDK_RECORD_CONSUME = 105;
    /// 查询防沉迷信息
    public static final int SDK_GET_USER_CERTIFICATION = 106;
    /// 文档定义
    public static final int SDK_SHOW_PRIVACY_POLICY = 107;
    /// 刘海参数查询
    public static final int SDK_NOTCH_SCREEN_HEIGHT = 108;

    /// 热更新状态返回
    public static final int SDK_HOTUPDATE_STATUS = 109;

    /**
     * Closes the 100 band at 110 and has no description.
     */
    public static final int SDK_OPEN_SERVICE = 110;
}
