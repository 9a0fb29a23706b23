/*
 * Static wrappers on android.util.Log for Java callers; the Throwable overload uses its toString
 * as the message and also logs the stack trace.
 */
package wx.game.sdk.plugin.utils

import android.util.Log

object LogUtil {

    @JvmStatic
    fun i(tag: String, msg: String) {
        Log.i(tag, msg)
    }

    @JvmStatic
    fun e(tag: String, msg: String) {
        Log.e(tag, msg)
    }

    @JvmStatic
    fun e(tag: String, throwable: Throwable) {
        Log.e(tag, throwable.toString(), throwable)
    }
}
