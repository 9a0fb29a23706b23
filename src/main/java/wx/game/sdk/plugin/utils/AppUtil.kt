/*
 * Formats the progress text for GameUpdateActivity.
 */
package wx.game.sdk.plugin.utils

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

object AppUtil {

    /**
     * progress of max as a percentage: 455 of 1000 gives "45.5%"; "" when max is not positive.
     */
    fun createPlan(progress: Int, max: Int): String {
        if (max <= 0) return ""
        // Locale.US keeps '.' as the separator in every locale. "0.#" allows one decimal, so 1000
        // of 1000 gives "100%" and 1 of 3 gives "33.3%".
        return DecimalFormat("0.#", DecimalFormatSymbols(Locale.US)).format(progress * 100.0 / max) + "%"
    }
}
