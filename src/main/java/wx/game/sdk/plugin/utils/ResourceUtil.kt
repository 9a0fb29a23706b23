/*
 * Looks resources up by name through getIdentifier, in the app's own package.
 */
package wx.game.sdk.plugin.utils

import android.content.Context
import android.view.LayoutInflater
import android.view.View

/**
 * Resources looked up by name at runtime; 0 when there is none of that name.
 */
object ResourceUtil {

    fun getId(context: Context, name: String): Int = identifier(context, name, "id")

    fun getDrawableId(context: Context, name: String): Int = identifier(context, name, "drawable")

    /**
     * An unknown name gives layout id 0, which inflate rejects with Resources.NotFoundException.
     * With a null root, the layout's own root layout params are dropped.
     */
    fun inflateViewByXML(context: Context, name: String): View =
        LayoutInflater.from(context).inflate(identifier(context, name, "layout"), null)

    private fun identifier(context: Context, name: String, type: String): Int =
        context.resources.getIdentifier(name, type, context.packageName)
}
