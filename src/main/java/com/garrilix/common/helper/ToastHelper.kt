package com.garrilix.common.helper

import android.widget.Toast
import com.garrilix.common.app.AppContext

object ToastHelper {
    fun showToast(msg: String?) = show(msg)

    fun show(msg: String?) {
        if (!msg.isNullOrEmpty()) Toast.makeText(AppContext.instance, msg, Toast.LENGTH_SHORT).show()
    }
}
