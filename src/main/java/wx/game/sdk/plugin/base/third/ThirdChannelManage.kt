/*
 * Declares the operations a third-party channel must provide; init receives the
 * ThirdChannelCallback through which login, order, logout and exit results come back.
 */
package wx.game.sdk.plugin.base.third

import android.app.Activity

import wx.game.sdk.plugin.GameOrderInfo
import wx.game.sdk.plugin.GameRoleData

interface ThirdChannelManage {

    fun init(activity: Activity,callback: ThirdChannelCallback)

    fun login(activity: Activity)

    fun logout(activity: Activity)

    fun pay(gameOrderInfo: GameOrderInfo)

    fun uploadRole(roleData: GameRoleData)

    fun exitGame(activity: Activity)

}
