/*
 * View helpers that find children by resource name and wrap click lambdas in OnMultiClickListener
 * or OnMoreClickListener. They also report screen bounds as a ViewRect, and use reflection to fill
 * FindViewById fields of an object from a root view.
 */
package wx.game.sdk.plugin.utils

import android.content.Context
import android.view.View

import wx.game.sdk.plugin.api.OnMoreClickListener
import wx.game.sdk.plugin.api.OnMultiClickListener

fun <T : View> findViewByNameFromOneself(view: View, childViewName:String):T{
    return view.findViewById<View>(ResourceUtil.getId(view.context,childViewName)) as T
}

/**
 * 点击事件
 */
fun View.setOnMultiClickListener(listener:(View)->Unit) {

    setOnClickListener(object : OnMultiClickListener() {
        override fun onMultiClick(v: View?) {
            // A null view is ignored, so the lambda always receives a non-null view.
            v?.let { listener(it) }
        }
    })
}

fun View.setOnMoreClickListener(listener:(View)->Unit) {

    setOnClickListener(object : OnMoreClickListener() {
        override fun OnMoreClick(v: View?) {
            v?.let { listener(it) }
        }
    })
}

/**
 * 获取当前view的位置 包括宽度，坐标等信息
 */
fun View.getViewRect():ViewRect {
    val position=IntArray(2)
    getLocationOnScreen(position)
    // position[0] is the screen x and position[1] the y, so a view at (10,20) sized 100 by 50
    // gives 20, 10, 110, 70.
    return ViewRect(position[1],position[0],position[0]+width,position[1]+height)
}
/**
 * 绑定view
 */
fun<T : Context> T.bindView(any:Any, baseView: View) {
    val clazz = any.javaClass
    try {
        // declaredFields covers only this class, not its superclasses. Because the try wraps the
        // whole loop, the first failing field stops the binding of the rest.
        for (field in clazz.declaredFields) {
            // 查找字段的注解信息，若无注解信息，return null
            val declaredAnnotation = field.getAnnotation(FindViewById::class.java)
            if (declaredAnnotation != null) {
                val v = findViewByNameFromOneself<View>(baseView, declaredAnnotation.viewId)
                // This lets private annotated fields be assigned as well.
                field.isAccessible = true
                field[any] = v
            }
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }


}
//普通Toast
fun Context.toast(msg: String) {
    ToastUtil.toastShort(this, msg)
}
