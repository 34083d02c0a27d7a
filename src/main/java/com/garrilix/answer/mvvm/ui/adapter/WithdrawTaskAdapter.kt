/*
 * Fills each withdraw-rule row through data binding. It passes the Rule_list as the layout's item
 * variable and draws progressBar from user_level against level. It then sets the button text,
 * background, stroke and enabled state from withdraw_status.
 */
package com.garrilix.answer.mvvm.ui.adapter

import android.annotation.SuppressLint
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseDataBindingHolder
import com.garrilix.answer.R
import com.garrilix.answer.databinding.ItemWithdrawTaskBinding
import com.garrilix.common.bean.qcjb.AnswerWithdrawBean.Result.Rule_list

class WithdrawTaskAdapter : BaseQuickAdapter<Rule_list,BaseDataBindingHolder<ItemWithdrawTaskBinding>>(R.layout.item_withdraw_task) {

    @SuppressLint("SetTextI18n")
    override fun convert(holder: BaseDataBindingHolder<ItemWithdrawTaskBinding>, item: Rule_list) {

        val binding = holder.dataBinding
        binding?.item = item
        binding?.apply {
            // A null level gives max 0. Progress is capped at level: level 10 with user_level 12
            // gives max 10 and progress 10.
            progressBar.max = item.level ?:0
            progressBar.progress = Math.min(item.user_level ?: 0, item.level ?: 0)

            // Statuses 1 ("去闯关") and 2 ("立即提现") are enabled. Statuses 3 ("已提现") and 5 ("正在转账") are
            // gray and disabled. Any other value, including null, only enables the button and
            // leaves the text, background and stroke that the recycled view already had.
            when(item.withdraw_status){
                1->{
                    button.text = "去闯关"
                    button.setBackgroundResource(R.mipmap.btn_withdraw_blue)
                    button.setStrokeColor(button.context.getColor(R.color.color_1371C2))
                    button.isEnabled = true
                }
                2->{
                    button.text = "立即提现"
                    button.setBackgroundResource(R.mipmap.btn_withdraw_orange)
                    button.setStrokeColor(button.context.getColor(R.color.color_CD660A))
                    button.isEnabled = true
                }
                3->{
                    button.text = "已提现"
                    button.setBackgroundResource(R.mipmap.btn_withdraw_gray)
                    button.setStrokeColor(button.context.getColor(R.color.color_A2A2A2))
                    button.isEnabled = false
                }
                5->{
                    button.text = "正在转账"
                    button.setBackgroundResource(R.mipmap.btn_withdraw_gray)
                    button.setStrokeColor(button.context.getColor(R.color.color_A2A2A2))
                    button.isEnabled = false
                }
                else->{
                    button.isEnabled = true
                }
            }
        }

        // This applies the item binding at once instead of on the next frame, so the row shows the
        // current entry's values when it is drawn.
        binding?.executePendingBindings()
    }

}
