/*
 * Reads the whole stream once into a map; useLines closes the reader when it is done.
 */
package wx.game.sdk.plugin.utils

import java.io.InputStream

/**
 * key=value lines of an ini file; a key that isn't there reads as "".
 */
class ConfigIniUtil private constructor(private val values: Map<String, String>) {

    fun getString(key: String): String = values[key] ?: ""

    companion object {
        @JvmStatic
        fun create(input: InputStream): ConfigIniUtil {
            val values = HashMap<String, String>()
            input.bufferedReader().useLines { lines ->
                lines.forEach { line ->
                    val eq = line.indexOf('=')
                    // Splits at the first '=', so "a = b=c" gives key "a" and value "b=c". Lines
                    // with no '=', or starting with it, are skipped, and a repeated key keeps its
                    // last value.
                    if (eq > 0) values[line.substring(0, eq).trim()] = line.substring(eq + 1).trim()
                }
            }
            return ConfigIniUtil(values)
        }
    }
}
