package com.garrilix.common.helper

import android.widget.Toast
import com.garrilix.common.app.AppContext

object ToastHelper {
    @JvmStatic
    @JvmOverloads
    fun showToast(msg: String?, long: Boolean = false) {
        Toast.makeText(AppContext.instance, msg ?: "", if (long) Toast.LENGTH_LONG else Toast.LENGTH_SHORT).show()
    }

    fun show(msg: String?) = showToast(msg)
}
