package com.garrilix.common.utils

import android.widget.Toast
import com.garrilix.common.app.AppContext

/** 短提示 */
object ToastUtils {
    @JvmStatic
    fun show(msg: String?) {
        Toast.makeText(AppContext.instance, msg ?: "", Toast.LENGTH_SHORT).show()
    }
}
