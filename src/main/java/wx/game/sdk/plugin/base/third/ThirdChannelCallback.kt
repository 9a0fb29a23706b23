/*
 * Methods a third-party channel calls to report login success, a successful order, logout and
 * exit.
 */
package wx.game.sdk.plugin.base.third

import wx.game.sdk.plugin.GameOrderInfo

/**
 * 第三方接口回调
 */

interface ThirdChannelCallback {

    fun accountLoginSuccess(openId:String,token:String,extend:String)

    fun orderSuccess(orderId:String,gameOrderInfo:GameOrderInfo)

    fun onLogout()

    fun onExit()

}
