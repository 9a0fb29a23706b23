/*
 * Fills CpInfo with the game's package id, package key, game id and optional Baidu and KS
 * settings, first from AndroidManifest meta-data and then from the wx.ini asset. checkGameConfig
 * sets the three key-name fields, checks the meta-data, and only when that check passes copies the
 * values and calls checkConfigIni. wx.ini replaces the package id and key only as a pair, and
 * fills the other ids only where the manifest left them empty. Keys are masked as "***" in logs.
 */
package wx.game.sdk.plugin

import android.content.Context
import android.content.pm.PackageManager
import android.text.TextUtils
import wx.game.sdk.plugin.utils.ConfigIniUtil
import wx.game.sdk.plugin.utils.LogUtil
import wx.game.sdk.plugin.utils.getMetaInfo

object CpInfoHelper {
    const val TAG = "cpInfo"
    const val wxIniName = "wx.ini"

    @JvmStatic
    fun checkGameConfig(context: Context): Boolean {
        try {
            // These key names must be set before any lookup, because checkConfigIni reads the same
            // fields to query wx.ini.
            PACKAGE_ID_KEY = "WX_PACKAGE_ID"
            PACKAGE_KEY_KEY = "WX_PACKAGE_KEY"
            GAME_ID = "WX_GAME_ID"
            val packageManager = context.packageManager
            val applicationInfo = packageManager.getApplicationInfo(
                context.packageName,
                PackageManager.GET_META_DATA
            )
            val metaData = applicationInfo.metaData
            // A missing key becomes the text "null" through toString(), which is not empty. So the
            // emptiness tests catch only blank values, and containsKey checks that the id and key
            // are present.
            if (metaData != null && !TextUtils.isEmpty(metaData.get(PACKAGE_ID_KEY).toString()) && !TextUtils.isEmpty(
                    metaData.get(
                        PACKAGE_KEY_KEY
                    ).toString()
                ) &&
                !TextUtils.isEmpty(
                    metaData.get(GAME_ID).toString()
                )
                && metaData.containsKey(
                    PACKAGE_ID_KEY
                ) && metaData.containsKey(PACKAGE_KEY_KEY)
            ) {
                // The optional ids below are copied whether or not the manifest declares them, so
                // checkConfigIni's emptiness tests decide what wx.ini may fill.
                CpInfo.packageId = metaData.getMetaInfo(PACKAGE_ID_KEY)
                CpInfo.packageKey = metaData.getMetaInfo(PACKAGE_KEY_KEY)
                CpInfo.gameId = metaData.getMetaInfo(GAME_ID)
                CpInfo.baidu_id = metaData.getMetaInfo("BAIDU_ID")
                CpInfo.baidu_key = metaData.getMetaInfo("BAIDU_KEY")
                CpInfo.ks_id = metaData.getMetaInfo("KS_ID")
                CpInfo.ks_appname = metaData.getMetaInfo("KS_APPNAME")
                CpInfo.ASSET_FILE_NAME_CERT_NAME = metaData.getMetaInfo("ASSET_FILE_NAME_CERT_NAME")

                LogUtil.i(TAG, "AndroidManifest CpInfo.packageId:" + CpInfo.packageId)
                LogUtil.i(TAG, "AndroidManifest CpInfo.packageKey:" + (if (TextUtils.isEmpty(CpInfo.packageKey)) "" else "***"))
                LogUtil.i(TAG, "AndroidManifest CpInfo.baidu_id:" + CpInfo.baidu_id)
                LogUtil.i(TAG, "AndroidManifest  CpInfo.baidu_key:" + (if (TextUtils.isEmpty(CpInfo.baidu_key)) "" else "***"))
                LogUtil.i(TAG, "AndroidManifest CpInfo.ks_id :" + CpInfo.ks_id)
                LogUtil.i(TAG, "AndroidManifest  CpInfo.ks_appname:" + CpInfo.ks_appname)

                // This runs after the manifest values are stored, so wx.ini entries take priority
                // over them.
                checkConfigIni(context)
                // True even when wx.ini is absent, since checkConfigIni swallows its own failures.
                return true
            }

        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            LogUtil.e(TAG, "读取 meta-data 数据异常 检查AndroidManifest 相关节点参数")
        }
        return false
    }

    /**
     * 读取 wx.ini 相关参数
     */
    private fun checkConfigIni(context: Context) {
        try {
            // A missing asset throws into the catch below, which leaves every manifest value in
            // place.
            val configIniUtil = ConfigIniUtil.create(context.assets.open(wxIniName))
            val packageId = configIniUtil.getString(PACKAGE_ID_KEY)
            val packageKey = configIniUtil.getString(PACKAGE_KEY_KEY)
            // If only one of the pair is set, for example an id without a key, both manifest
            // values are kept.
            if (!TextUtils.isEmpty(packageId) && !TextUtils.isEmpty(packageKey)) {
                CpInfo.packageId = packageId
                CpInfo.packageKey = packageKey
                LogUtil.i(TAG, "wx.ini CpInfo.packageId:" + CpInfo.packageId)
                LogUtil.i(TAG, "wx.ini CpInfo.packageKey:" + (if (TextUtils.isEmpty(CpInfo.packageKey)) "" else "***"))
            }
            //cp没配置的时候 读取wx.ini
            if (TextUtils.isEmpty(CpInfo.baidu_id))
                CpInfo.baidu_id = configIniUtil.getString("BAIDU_ID")
            if (TextUtils.isEmpty(CpInfo.baidu_key))
                CpInfo.baidu_key = configIniUtil.getString("BAIDU_KEY")
            if (TextUtils.isEmpty(CpInfo.ks_id)) CpInfo.ks_id = configIniUtil.getString("KS_ID")
            if (TextUtils.isEmpty(CpInfo.ks_appname)) CpInfo.ks_appname = configIniUtil.getString(
                "KS_APPNAME"
            )

            LogUtil.i(TAG, "wx.ini CpInfo.baidu_id:" + CpInfo.baidu_id)
            LogUtil.i(TAG, "wx.ini CpInfo.baidu_key:" + (if (TextUtils.isEmpty(CpInfo.baidu_key)) "" else "***"))
            LogUtil.i(TAG, "wx.ini CpInfo.ks_id:" + CpInfo.ks_id)
            LogUtil.i(TAG, "wx.ini CpInfo.ks_appname:" + CpInfo.ks_appname)

        } catch (e: Exception) {
            LogUtil.i(TAG, "wx.ini not Found")
        }
    }

    /**
     * These stay empty until checkGameConfig assigns them.
     */
    var PACKAGE_ID_KEY: String = ""
    var PACKAGE_KEY_KEY: String = ""
    var GAME_ID: String = ""
}
