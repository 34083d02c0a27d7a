/*
 * Shows short text toasts from the application context, with the alias, warn and error forms all
 * delegating to showShort. A separate form shows a custom view centered on screen.
 */
package com.garrilix.common.utils

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.widget.Toast
import com.garrilix.common.app.AppContext

/** 吐司提示。 */
object ToastUtils {
    @JvmStatic
    fun showShort(msg: String) = Toast.makeText(AppContext.instance, msg, Toast.LENGTH_SHORT).show()

    @JvmStatic
    fun showToast(msg: String) = showShort(msg)

    @JvmStatic
    fun showWarning(msg: String) = showShort(msg)

    fun warn(msg: String) = showShort(msg)

    fun error(msg: String) = showShort(msg)

    /** 自定义视图的吐司 */
    fun show(activity: Activity?, view: View) = Toast(activity ?: AppContext.instance).apply {
        this.view = view
        duration = Toast.LENGTH_SHORT
        setGravity(Gravity.CENTER, 0, 0)
    }.show()

    @JvmStatic
    fun show(msg: String?) = Toast.makeText(AppContext.instance, msg ?: "", Toast.LENGTH_SHORT).show()
}
