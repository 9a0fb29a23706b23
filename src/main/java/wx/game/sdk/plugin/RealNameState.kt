package wx.game.sdk.plugin

/**
 * Codes 1–3 match the numbering noted on SDKConfig.realNameAuth.
 */
enum class RealNameState(val code: Int) {
    //可跳过，不实名认证
    CLOSE(1),

    //可跳过，实名认证
    OPEN(2),

    //强制，不可跳过，实名认证
    FORCE(3);
}
