/*
 * Second confirmation before cancelling the account. Confirming calls onConfirm, cancelling runs
 * no callback, and it uses the same layout as LogOutSuccessDialog.
 */
package com.bramelix.qcjb.tool.dialog

import android.app.Activity
import com.bramelix.qcjb.R
import com.lxj.xpopup.impl.ConfirmPopupView

/** 注销前的再次确认 */
class LogOutTipsDialog(activity: Activity, onConfirm: () -> Unit) : ConfirmPopupView(activity, R.layout.dialog_log_out_tips1) {
    init {
        setTitleContent("再次确认", "账号注销后，所有数据将被清空且无法恢复，确定继续吗？", "", "确定注销", false)
        setListener({ onConfirm() }, null)
    }
}
