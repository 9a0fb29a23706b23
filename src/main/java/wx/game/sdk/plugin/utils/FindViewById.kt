/*
 * Runtime-retained field marker that bindView reads by reflection to look up viewId by name.
 */
package wx.game.sdk.plugin.utils

@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class FindViewById(val viewId: String)
