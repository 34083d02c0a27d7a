/*
 * Confirm popup on the dialog_log_out_tips1 layout with fixed revoke wording. The popup's confirm
 * and cancel callbacks are forwarded straight to the given ConfirmListener.
 */
package com.garrilix.common.dialog

import android.content.Context
import com.example.library_mvvm.R
import com.lxj.xpopup.impl.ConfirmPopupView
import unnamed.ConfirmListener

/** 撤回隐私政策同意的确认弹窗 */
class RevokeTipsDialog(context: Context, listener: ConfirmListener) : ConfirmPopupView(context, R.layout.dialog_log_out_tips1) {
    init {
        setTitleContent("撤回同意", "撤回后将关闭应用，再次打开时需重新阅读并同意隐私政策", "", "确定撤回", false)
        // The first lambda handles confirm and the second handles cancel, so swapping them would
        // invert the user's choice.
        setListener({ listener.onConfirm() }, { listener.onCancel() })
    }
}
