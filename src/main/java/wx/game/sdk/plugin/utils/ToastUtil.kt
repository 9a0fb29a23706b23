/*
 * Short toasts; call this on a thread with a Looper, normally the main one.
 */
package wx.game.sdk.plugin.utils

import android.content.Context
import android.widget.Toast

object ToastUtil {

    fun toastShort(context: Context, msg: String) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
    }
}
