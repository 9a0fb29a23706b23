/*
 * Accessors for Bundle and org.json values that check the key, catch and print exceptions, and
 * fall back to an empty string, 0, an empty JSONArray or an empty JSONObject. Callers therefore
 * get a default value instead of an exception or null.
 */
package wx.game.sdk.plugin.utils

import android.os.Bundle
import android.text.TextUtils
import android.webkit.URLUtil

import org.json.JSONArray
import org.json.JSONObject

fun Bundle.getMetaInfo(key: String): String {
    try {
        // Values of any type go through toString and are trimmed, so an integer meta-data value of
        // 123 returns 123 as text.
        if (containsKey(key) && !TextUtils.isEmpty(get(key).toString())) {
            return get(key).toString().trim()
        }

    } catch (e: Exception) {
        e.printStackTrace()
    }
    return ""
}

fun JSONObject.getStringExtend(key: String): String {
    try {
        if (!TextUtils.isEmpty(key) && has(key)) {
            // getString turns non-string values into text, so a number 7 gives 7 and a JSON null
            // gives the word null.
            return getString(key)
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return ""
}

fun JSONObject.getLongExtend(key: String): Long {
    try {
        if (!TextUtils.isEmpty(key) && has(key)) {
            // getLong also accepts numeric strings, so 42 in quotes gives 42. A non-numeric value
            // throws, is caught, and gives 0.
            return getLong(key)
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return 0
}

fun JSONObject.getIntExtend(key: String): Int {
    try {
        if (!TextUtils.isEmpty(key) && has(key)) {
            return getInt(key)
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return 0
}

fun JSONObject.getJSONArrayExtend(key: String): JSONArray {
    try {
        if (!TextUtils.isEmpty(key) && has(key)) {
            // A value that is not an array throws, and an empty array falls through; both end in a
            // fresh empty JSONArray.
            val jsonArray=getJSONArray(key)
            if (jsonArray.length()>0){
                return jsonArray
            }

        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return JSONArray()
}

fun JSONObject.getJSONObjectExtend(key: String): JSONObject {
    try {
        if (!TextUtils.isEmpty(key) && has(key)) {
           return getJSONObject(key)
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return JSONObject()
}

fun JSONObject.getUrlFromJson(key: String): String {
    return try {
        val url = this.getStringExtend(key)
        if (URLUtil.isNetworkUrl(url)) {
            return url
        }
        ""
    } catch (e: Exception) {
        e.printStackTrace()
        ""
    }
}

fun JSONArray.getChildJSONObject(index: Int): JSONObject {
    try {
        // A negative index passes this check, but get then throws and is caught. A non-object
        // element fails the cast, and both cases give an empty object.
        if (0 < length() && index < length()) {
            return get(index) as JSONObject
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return JSONObject()
}
