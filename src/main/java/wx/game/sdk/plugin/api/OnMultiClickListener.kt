/*
 * Lets at most one click per second through.
 */
package wx.game.sdk.plugin.api

import android.os.SystemClock
import android.view.View

/**
 * Passes a click on only when MIN_CLICK_DELAY_TIME has passed since the last one passed on.
 */
abstract class OnMultiClickListener : View.OnClickListener {
    /**
     * Starting at -1000 lets the first click pass even 200 ms after boot. Blocked clicks do not
     * move the window, so of clicks at 0, 600 and 1000 ms, the first and third pass.
     */
    private var lastClickTime = -MIN_CLICK_DELAY_TIME

    abstract fun onMultiClick(v: View?)

    override fun onClick(v: View?) {
        val now = SystemClock.elapsedRealtime()
        if (now - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            lastClickTime = now
            onMultiClick(v)
        }
    }

    companion object {
        const val MIN_CLICK_DELAY_TIME = 1000L
    }
}
