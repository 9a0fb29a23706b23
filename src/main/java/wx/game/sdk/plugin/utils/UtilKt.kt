/*
 * String and EditText helpers: content is the trimmed text, and setUrlValue calls success only for
 * a non-empty http or https URL.
 */
package wx.game.sdk.plugin.utils

import android.text.TextUtils
import android.webkit.URLUtil
import android.widget.EditText

val EditText.content: String
    get() = text.trim().toString()

fun String?.isNotEmptyOrNull(): Boolean {
    return !TextUtils.isEmpty(this)
}

fun String?.isNetWorkUrl(): Boolean {
    return URLUtil.isNetworkUrl(this)
}

fun String?.setUrlValue(success: (String) -> Unit) {
    if (!TextUtils.isEmpty(this) && URLUtil.isNetworkUrl(this)) {
        this?.let { url -> success(url) }
    }
}
