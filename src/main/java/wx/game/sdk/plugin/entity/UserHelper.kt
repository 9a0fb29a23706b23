/*
 * Builds a UserInfo from a login JSON string, copying each server field into its property. Missing
 * or mistyped fields become an empty string or 0, because the getXxxExtend helpers catch their own
 * errors. Only malformed JSON reaches the catch, and then the result is null. Bound accounts in
 * the bindaccountinfo array are turned into BindInfo entries.
 */
package wx.game.sdk.plugin.entity

import org.json.JSONException
import org.json.JSONObject

import wx.game.sdk.plugin.utils.getChildJSONObject
import wx.game.sdk.plugin.utils.getIntExtend
import wx.game.sdk.plugin.utils.getJSONArrayExtend
import wx.game.sdk.plugin.utils.getLongExtend
import wx.game.sdk.plugin.utils.getStringExtend

object UserHelper {

    @JvmStatic
    fun getUserInfoWithJson(data: String): UserInfo? {
        return try {
            val userInfo = UserInfo()
            val dataObj = JSONObject(data)
            userInfo.token = dataObj.getStringExtend("token")
            userInfo.ucid = dataObj.getStringExtend("uid")
            userInfo.username = dataObj.getStringExtend("account")
            userInfo.password = dataObj.getStringExtend("passwd")
            userInfo.isOfficial = dataObj.getIntExtend("status")
            userInfo.mobile = dataObj.getStringExtend("phone")
            userInfo.email = dataObj.getStringExtend("email")
            userInfo.loginType = dataObj.getIntExtend("logintype")
            userInfo.idNum = dataObj.getStringExtend("citizenno")
            // The server timestamp is kept twice: multiplied by 1000 here (a value of 5 becomes
            // 5000) and raw in serverLoginTimestamp.
            userInfo.loginTimestamp =
                dataObj.getLongExtend("timestamp") * 1000
            userInfo.serverLoginTimestamp =
                dataObj.getLongExtend("timestamp")
            // Status is set to 1 for every parsed user, whatever the JSON holds.
            userInfo.status = 1
            userInfo.pi = dataObj.getStringExtend("pi")
            userInfo.fcmStates = dataObj.getIntExtend("fcmstate")
            userInfo.age = dataObj.getIntExtend("age")
            userInfo.lastTime = dataObj.getIntExtend("lasttime")
            userInfo.isRegister = dataObj.getIntExtend("isregister")
            userInfo.thirdChannelId = dataObj.getStringExtend("thirdopenid")
            val infoList: MutableList<UserInfo.BindInfo> =
                userInfo.bindInfoList
            // Cleared so the list holds only the entries parsed below.
            infoList.clear()
            // A key holding JSON null reads back as the text null, so both a missing key and a
            // null value skip the loop.
            if (dataObj.has("bindaccountinfo") && "null" != dataObj.getStringExtend("bindaccountinfo")
            ) {
                // If the value is not an array, this gives an empty array and the loop runs zero
                // times.
                val jsonArray =
                    dataObj.getJSONArrayExtend("bindaccountinfo")
                // 遍历及各个对象
                for (i in 0 until jsonArray.length()) {
                    // An element that is not an object gives an empty JSONObject, so its BindInfo
                    // gets an empty account and type 0.
                    val bindObj = jsonArray.getChildJSONObject(i)
                    val bind=UserInfo.BindInfo()
                    bind.bindAccount = bindObj.getStringExtend("bindaccount")
                    bind.bindType = bindObj.getIntExtend("bindtype")
                    infoList.add(bind)
                }
            }
            userInfo
        } catch (e: JSONException) {
            e.printStackTrace()
            null
        }
    }
}
