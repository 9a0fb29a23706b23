package wx.game.sdk.plugin

/**
 * Process-wide settings in plain vars; defaults apply until a caller overwrites them.
 */
object SDKConfig {

    //是否设置 JH 背景
    var isSetJHbg = false

    //游客登录 是否使用账号登录设置
    var isUseAccountLogin: Boolean = true

    //更多注册方式开关
    var more_register: Boolean = false

    var ad_permission: Boolean = false

    //公告
    var sdkNoticeUrl: String = ""

    /**
     * Same default address as sdkUserPolicyUrl; the service agreement default is
     * sdkUserAgreementUrl2.
     */
    var sdkUserAgreementUrl: String = "http://user.game-sdk.example/notice/policy.html"   // 用户协议 地址

    //服务协议 地址
    var sdkUserAgreementUrl2: String = "http://user.game-sdk.example/Notice/UserAgre.html"

    var sdkUserPolicyUrl: String = "http://user.game-sdk.example/notice/policy.html"     // 隐私权政策 地址

    //用户中心客服系统
    var sdkServiceUrl: String = "http://cs.game-sdk.example"

    //用户中心活动系统
    var sdkActivityUrl: String = ""

    var sdkMoreUrl: String = ""

    /**
     * Separate from CpInfo.gameId; CpInfoHelper fills only CpInfo.
     */
    var gameId: String = ""

    var spid: String = ""

    var appId: String = ""

    //悬浮窗
    var isShowFloatView: Int = 2

    // 1-免费游戏 2-付费游戏
    var payState: Int = 2

    var sdkShareUrl: String = ""

    var sdkShareImageUrl: String = ""

    //是否开启实名认证 1-可跳过，不实名认证，2-可跳过，实名认证 3-强制，不可跳过，实名认证
    var realNameAuth: RealNameState = RealNameState.FORCE

    //公网ip
    var clientIP: String = ""

    // 用于测试时 升级
    var testUpdateApkUrl: String =
        "https://downloads.game-sdk.example/sdk/20210805/full_1438_202108051605.apk"

    //是否同步渠道 默认1开启
    var syncChannel: Int = 1

    var client_info_trackIo_App_key: String = ""

    //是否开启埋点,默认直接开启
    var trackingSwitch: Boolean = true

    // 渠道类型标识
    var teaChannel: String = ""

    var GDTChannel: String = ""
}
