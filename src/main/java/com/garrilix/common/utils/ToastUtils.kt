package com.garrilix.common.utils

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

    @JvmStatic
    fun show(msg: String?) = Toast.makeText(AppContext.instance, msg ?: "", Toast.LENGTH_SHORT).show()
}
