/*
 * A process-wide holder of the Application and the current user, with two user-centre actions that
 * need an Activity.
 */
package wx.game.sdk.plugin

import android.app.Activity
import android.app.AlertDialog
import android.app.Application
import android.content.Intent
import android.net.Uri
import wx.game.sdk.plugin.entity.UserInfo
import wx.game.sdk.plugin.utils.PhoneUtil
import wx.game.sdk.plugin.utils.setUrlValue
import wx.game.sdk.plugin.utils.showDialog

/**
 * The game SDK's entry: the application, the logged-in user and the user centre's pages.
 */
object GameSdk {

    /**
     * getApplication throws until init runs, and CommonApplication calls init first in onCreate.
     */
    private lateinit var mApplication: Application

    /**
     * Set by the channel wrapper at login, null after logout.
     */
    @JvmStatic
    var userInfo: UserInfo? = null

    @JvmStatic
    fun init(application: Application) {
        mApplication = application
    }

    @JvmStatic
    fun getApplication(): Application = mApplication

    /**
     * 帐号详情: the account's name and uid.
     */
    @JvmStatic
    fun openUserCenter(activity: Activity) {
        // Without a logged-in user nothing is shown. With username "tom" and ucid "42", the
        // message is "tom" and then "uid: 42" on the next line.
        val user = userInfo ?: return
        AlertDialog.Builder(activity)
            .setTitle(PhoneUtil.appName)
            .setMessage("${user.username}\nuid: ${user.ucid}")
            .setPositiveButton(android.R.string.ok, null)
            .create()
            .showDialog()
    }

    /**
     * 客服: SDKConfig.sdkServiceUrl in the browser.
     */
    @JvmStatic
    fun openUserServer(activity: Activity) {
        // The lambda opens whatever url it receives with an ACTION_VIEW intent.
        SDKConfig.sdkServiceUrl.setUrlValue { url ->
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        }
    }
}
