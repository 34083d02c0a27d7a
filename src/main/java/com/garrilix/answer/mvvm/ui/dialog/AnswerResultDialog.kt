package com.garrilix.answer.mvvm.ui.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.widget.TextView
import com.garrilix.answer.R
import com.garrilix.answer.mvvm.ui.dialog.base.BaseCenterPopupView
import com.garrilix.common.bean.qcjb.AnswerQYResultBean

/** 千元挑战结果：state 0 未完成（再次挑战，动作 0），1 完成（立即提现，动作 1） */
@SuppressLint("ViewConstructor", "SetTextI18n")
class AnswerResultDialog(
    activity: Activity,
    private val state: Int,
    private val result: AnswerQYResultBean.Result?,
    private val onAction: (Int) -> Unit
) : BaseCenterPopupView(activity) {
    override fun getImplLayoutId() = R.layout.dialog_answer_result

    override fun bindViews() {
        requireViewById<TextView>(R.id.tvTitle).text = if (state == 0) "挑战未完成" else "恭喜挑战成功"
        requireViewById<TextView>(R.id.tvContent).text =
            if (state == 0) "已闯${result?.cgNum ?: 0}关，再接再厉" else "获得¥${result?.money ?: "0"}"
        requireViewById<TextView>(R.id.tvAction).apply {
            text = if (state == 0) "再次挑战" else "立即提现"
            setOnClickListener {
                dismiss()
                onAction(state)
            }
        }
        requireViewById<TextView>(R.id.ivClose).setOnClickListener { dismiss() }
    }
}
