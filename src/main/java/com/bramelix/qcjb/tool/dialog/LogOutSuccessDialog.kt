/*
 * Popup shown after the account is cancelled. Its only callback is onConfirm on the confirm
 * button, and taps outside it are set not to dismiss it.
 */
package com.bramelix.qcjb.tool.dialog

import android.app.Activity
import com.bramelix.qcjb.R
import com.lxj.xpopup.impl.ConfirmPopupView

/** 注销成功，确认后退出 */
class LogOutSuccessDialog(activity: Activity, onConfirm: () -> Unit) : ConfirmPopupView(activity, R.layout.dialog_log_out_tips1) {
    init {
        setTitleContent("注销成功", "您的账号已注销，感谢使用", "", "我知道了", true)
        setListener({ onConfirm() }, null)
        dismissOnTouchOutside = false
    }
}
