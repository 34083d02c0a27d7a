/*
 * Creates XPopup builders for an activity. It also shows a plain two-button AlertDialog whose
 * positive button runs the caller's callback, while the negative button only dismisses the dialog.
 */
package com.garrilix.common.utils

import android.app.Activity
import android.content.Context
import androidx.appcompat.app.AlertDialog
import com.lxj.xpopup.XPopup

object DialogUtils {
    @JvmStatic
    fun builder(activity: Activity): XPopup.Builder = XPopup.Builder(activity)

    /** 确认弹窗：点“确定”执行 [onConfirm] */
    @JvmStatic
    fun showConfirm(context: Context, message: String, onConfirm: () -> Unit) {
        AlertDialog.Builder(context).setMessage(message)
            .setNegativeButton("取消", null)
            .setPositiveButton("确定") { _, _ -> onConfirm() }
            .show()
    }
}
