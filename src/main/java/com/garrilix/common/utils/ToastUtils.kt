package com.garrilix.common.utils

import android.widget.Toast
import com.garrilix.common.app.AppContext

object ToastUtils {
    @JvmStatic
    fun showToast(msg: String) = Toast.makeText(AppContext.instance, msg, Toast.LENGTH_SHORT).show()
}
