/*
 * Shows the outcome of the thousand-yuan challenge and reports the chosen action through onAction.
 * Whether the challenge succeeded is decided once and then drives the title, content and button
 * text.
 */
package com.garrilix.answer.mvvm.ui.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.widget.TextView
import com.garrilix.answer.R
import com.garrilix.answer.mvvm.ui.dialog.base.BaseCenterPopupView
import com.garrilix.common.bean.qcjb.AnswerQYResultBean

/** 千元挑战结果：完成（state 1 或结果为 5）时立即提现（动作 1），否则再次挑战（动作 0） */
@SuppressLint("ViewConstructor", "SetTextI18n")
class AnswerResultDialog(
    activity: Activity,
    state: Int,
    private val result: AnswerQYResultBean.Result?,
    private val onAction: (Int) -> Unit
) : BaseCenterPopupView(activity) {
    /**
     * Computed at construction: state 1, or a result whose bm_cg_status is 5, counts as success; a
     * null result with any other state counts as failure.
     */
    private val success = state == 1 || result?.bm_cg_status == 5

    override fun getImplLayoutId() = R.layout.dialog_answer_result

    override fun bindViews() {
        requireViewById<TextView>(R.id.tvTitle).text = if (success) "恭喜挑战成功" else "挑战未完成"
        requireViewById<TextView>(R.id.tvContent).text =
            if (success) "获得¥${result?.money ?: "0"}" else "已闯${result?.cgNum ?: 0}关，再接再厉"
        requireViewById<TextView>(R.id.tvAction).apply {
            text = if (success) "立即提现" else "再次挑战"
            setOnClickListener {
                dismiss()
                // onAction receives 1 on success and 0 otherwise; the close button dismisses
                // without calling it.
                onAction(if (success) 1 else 0)
            }
        }
        requireViewById<TextView>(R.id.ivClose).setOnClickListener { dismiss() }
    }
}
