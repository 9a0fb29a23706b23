/*
 * Mutable process-wide fields, all empty until filled; BaseChannelWrapper sends packageId and
 * gameId with every account-server request.
 */
package wx.game.sdk.plugin

/**
 * The game's credentials, filled by CpInfoHelper.
 */
object CpInfo {
    var packageId: String = ""
    var packageKey: String = ""
    var gameId: String = ""
    var baidu_id: String = ""
    var baidu_key: String = ""
    var ks_id: String = ""
    var ks_appname: String = ""
    var ASSET_FILE_NAME_CERT_NAME: String = ""
}
