/*
 * Binds one Daily_gold entry to a sign-in row. It writes the day and video_money text, styles the
 * day label on is_today, and picks the money background, the tick image and whether cl_main is
 * enabled on is_signed. Each branch sets the same view properties that the other branch sets, so a
 * recycled row never keeps the previous entry's look.
 */
package com.garrilix.answer.mvvm.ui.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.garrilix.answer.R
import com.garrilix.common.bean.qcjb.AnswerSignInBean
import com.garrilix.common.widget.adapter.BaseAdapterHelper
import com.garrilix.common.widget.adapter.CommonAdapter
import me.hgj.jetpackmvvm.ext.view.gone
import me.hgj.jetpackmvvm.ext.view.visible

class AnswerHomeSignInAdapter(
    mContext: Context,
    list: List<AnswerSignInBean.Result.Daily_gold>?
) :
    CommonAdapter<AnswerSignInBean.Result.Daily_gold>(
        mContext,
        R.layout.item_answer_home_sign_in,
        list
    ) {
    @SuppressLint("SetTextI18n")
    override fun onUpdate(helper: BaseAdapterHelper?, item: AnswerSignInBean.Result.Daily_gold?, position: Int) {
        // cl_main is cast as nullable, so the isEnabled updates below are skipped when the layout
        // has no such view.
        val cl_main = helper?.getView(R.id.cl_main) as ConstraintLayout?
        val tv_day = helper?.getView(R.id.tv_day) as TextView
        val tv_money = helper?.getView(R.id.tv_money) as TextView
        val iv_sign_success = helper?.getView(R.id.iv_sign_success) as ImageView

        // For example, day 3 with video_money 1.5 reads "第3天" and "¥1.5".
        tv_day.text = "第${item?.day}天"
        tv_money.text = "¥${item?.video_money}"

        // The else branch clears the background and restores the brown colour and bottom gravity
        // so that a row that was today's does not keep the highlight.
        if (item?.is_today == true){
            tv_day.setTextColor(tv_day.context.getColor(R.color.white))
            tv_day.setBackgroundResource(R.mipmap.bg_sign_in_day)
            tv_day.gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
            tv_money.setBackgroundResource(R.mipmap.bg_item_signed_in)
        }else{
            tv_day.setTextColor(tv_day.context.getColor(R.color.color_896433))
            tv_day.setBackgroundResource(0)
            tv_day.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
        }

        // Only exactly 0 counts as unsigned. A value of 1, any other number or null takes the
        // signed branch, which disables cl_main so it stops handling clicks.
        if (item?.is_signed == 0){
            iv_sign_success.gone()
            // An unsigned today row gets the signing background, and every other unsigned day gets
            // the unsigned one.
            tv_money.setBackgroundResource(if (item?.is_today == true) R.mipmap.bg_item_signing else R.mipmap.bg_item_unsigned_in)
            cl_main?.isEnabled = true
        }else{
            iv_sign_success.visible()
            tv_money.setBackgroundResource(R.mipmap.bg_item_signed_in)
            cl_main?.isEnabled = false
        }

    }
}
