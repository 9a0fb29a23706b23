/*
 * appName reloads the label on every read, and it needs GameSdk.init to have run.
 */
package wx.game.sdk.plugin.utils

import wx.game.sdk.plugin.GameSdk

object PhoneUtil {

    val appName: String
        get() {
            val application = GameSdk.getApplication()
            return application.applicationInfo.loadLabel(application.packageManager).toString()
        }
}
