/*
 * These names are strings, not generated ids, so callers resolve them through getIdentifier.
 */
package wx.game.sdk.plugin

/**
 * Resource names, for ResourceUtil to resolve at runtime.
 */
object R2 {
    object drawable {
        const val wx_ic_logo = "wx_ic_logo"
    }
}
