/*
 * Chainable Dialog helpers. A Dialog keeps a single dismiss listener, so dismissOver replaces any
 * earlier one, and setShow switches between VISIBLE and GONE.
 */
package wx.game.sdk.plugin.utils

import android.app.Dialog
import android.view.View

infix fun Dialog.dismissOver(then: () -> Unit): Dialog {
    this.setOnDismissListener {
        then()
    }
    return this
}

fun Dialog.showDialog(): Dialog {
    this.show()
    return this
}

fun setShow(view: View, isShow: Boolean) {
    view.visibility = if (isShow) View.VISIBLE else View.GONE
}
