/*
 * A plain mutable holder whose fields default to empty strings, zero and an empty bind list.
 * BaseChannelWrapper hands ucid and token to the game as openId and token, and
 * GameSdk.openUserCenter shows username and ucid.
 */
package wx.game.sdk.plugin.entity

/**
 * The logged-in account, as UserHelper reads it from the account server.
 */
class UserInfo {
    var token: String = ""
    var ucid: String = ""
    var username: String = ""
    var password: String = ""
    var isOfficial: Int = 0
    var mobile: String = ""
    var email: String = ""
    var loginType: Int = 0
    var idNum: String = ""
    var loginTimestamp: Long = 0
    var serverLoginTimestamp: Long = 0
    var status: Int = 0
    var pi: String = ""
    var fcmStates: Int = 0
    var age: Int = 0
    var lastTime: Int = 0
    var isRegister: Int = 0
    var thirdChannelId: String = ""
    var bindInfoList: MutableList<BindInfo> = ArrayList()

    class BindInfo {
        var bindAccount: String = ""
        var bindType: Int = 0
    }
}
