/*
 * Int settings kept in the private preferences file wx_game_sdk; put uses apply, so getInt sees
 * the value at once while the disk write happens later.
 */
package wx.game.sdk.plugin.utils

import android.content.Context
import android.content.SharedPreferences

object PreferencesUtil {
    private const val NAME = "wx_game_sdk"

    fun getInt(context: Context, key: String, defValue: Int): Int = preferences(context).getInt(key, defValue)

    fun put(context: Context, key: String, value: Int) {
        preferences(context).edit().putInt(key, value).apply()
    }

    private fun preferences(context: Context): SharedPreferences =
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE)
}
