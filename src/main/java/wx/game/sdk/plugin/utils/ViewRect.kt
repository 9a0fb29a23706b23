package wx.game.sdk.plugin.utils

/**
 * A view's place on the screen, in pixels.
 */
data class ViewRect(val top: Int, val left: Int, val right: Int, val bottom: Int)
