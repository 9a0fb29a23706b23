/*
 * Counts rapid clicks and calls OnMoreClick on the fifth, then starts over.
 */
package wx.game.sdk.plugin.api

import android.os.SystemClock
import android.view.View

/**
 * Passes a click on only after CLICK_COUNT clicks, each within CLICK_INTERVAL of the one before.
 */
abstract class OnMoreClickListener : View.OnClickListener {
    private var count = 0
    private var lastClickTime = 0L

    abstract fun OnMoreClick(v: View?)

    override fun onClick(v: View?) {
        val now = SystemClock.elapsedRealtime()
        // Clicks at 0, 300, 600, 900 and 1200 ms count 1 to 5 and fire; a gap of more than 500 ms
        // restarts the count at 1.
        count = if (count > 0 && now - lastClickTime <= CLICK_INTERVAL) count + 1 else 1
        lastClickTime = now
        if (count >= CLICK_COUNT) {
            count = 0
            OnMoreClick(v)
        }
    }

    companion object {
        const val CLICK_COUNT = 5
        const val CLICK_INTERVAL = 500L
    }
}
