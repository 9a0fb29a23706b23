/*
 * Loads channel_config.properties from the app assets in initConfig and serves its values by key,
 * with an empty string for any key it lacks.
 */
package wx.game.sdk.plugin.base.third

import android.content.Context

import java.io.IOException
import java.util.Properties

object ChannelConfig {
    lateinit var properties: Properties
    const val channelFileName="channel_config.properties"

    fun initConfig(context:Context):ChannelConfig{

        try {
            properties= Properties()
            // Properties is assigned before the asset is opened, so if the file is missing the
            // IOException is caught and each getString returns an empty string.
            context.assets.open(channelFileName).use { properties.load(it) }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return this

    }

    fun getString(key: String):String{
        return properties.getProperty(key, "")
    }

}
