/*
 * Inline Boolean extensions that run one lambda when true, one when false, or pick between two.
 */
package wx.game.sdk.plugin.utils

inline fun Boolean.judge(doTrue: () -> Unit, doFalse: () -> Unit) {
    if (this) doTrue() else doFalse()
}

inline fun Boolean.doTrue(doTrue: () -> Unit) {
    if (this) doTrue()
}

inline fun Boolean.doFalse(doFalse: () -> Unit) {
    if (!this) doFalse()
}
