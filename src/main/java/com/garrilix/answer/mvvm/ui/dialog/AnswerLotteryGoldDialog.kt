/*
 * A centered popup that shows one lottery prize from an AnswerLotteryResultBean, with its look
 * chosen by jp_pos. jp_pos 3 or 5 selects the red layout and every other value selects the gold
 * one. bindViews first loads a banner for non-VIP users, then wires the close, submit and double
 * views to this dialog as their click listener. It shows the double option only when is_double is
 * 1, and then fills the icon, titles, amounts and submit label for the matching jp_pos branch.
 * Every findViewById call is null-safe, so any id the chosen layout lacks is skipped. onClick
 * hands the tap to the matching caller callback and then always dismisses.
 */
package com.garrilix.answer.mvvm.ui.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.text.Html
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.garrilix.ad.msdk.presenter.AdPresenter
import com.garrilix.answer.R
import com.garrilix.answer.mvvm.ui.dialog.base.BaseCenterPopupView
import com.garrilix.common.app.AppContext
import com.garrilix.common.bean.ccy.AnswerLotteryResultBean
import com.garrilix.common.utils.ScreenUtils
import unnamed.Producer
import unnamed.SizeUtils
import unnamed.SpUtils

@SuppressLint("ViewConstructor")
class AnswerLotteryGoldDialog(
    context: Context, val dataBean: AnswerLotteryResultBean,
    private val submitCallback: Producer<Unit>,
    private val cancelCallback: Producer<Unit>,
    private val doubleCallback: Producer<Unit>
) : BaseCenterPopupView(context), View.OnClickListener {

    override fun getImplLayoutId() =
        if (dataBean.jp_pos == 3 || dataBean.jp_pos == 5) R.layout.dialog_answer_lottery_red else R.layout.dialog_answer_lottery_gold

    /**
     * The width is the screen width minus SizeUtils.dp(40). For example, if that call returns 120
     * on a 1080-pixel screen, the popup is capped at 960.
     */
    override fun getMaxWidth(): Int {
        return ScreenUtils.getScreenWidth(context) - SizeUtils.dp(40)
    }

    /**
     * The callback runs before dismiss, so a callback sees the dialog still showing. Only these
     * three views get this listener, and each of them also closes the dialog.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.closeIv -> cancelCallback.invoke()
            R.id.submitTv -> submitCallback.invoke()
            R.id.doubleTv -> doubleCallback.invoke()

        }
        dismiss()
    }

    override fun bindViews() {
        super.bindViews()
        loadAd()

        findViewById<ImageView>(R.id.closeIv)?.setOnClickListener(this)
        findViewById<View>(R.id.submitTv)?.setOnClickListener(this)
        findViewById<View>(R.id.doubleTv)?.setOnClickListener(this)

        // Any is_double value other than 1, including null, hides both the double button and its
        // divider line.
        findViewById<View>(R.id.doubleTv)?.visibility =
            if (dataBean.is_double == 1) View.VISIBLE else View.GONE
        findViewById<View>(R.id.doubleLine)?.visibility =
            if (dataBean.is_double == 1) View.VISIBLE else View.GONE
        // Only jp_pos values 1 to 8 have a branch. Any other value leaves the layout's default
        // icon, texts and submit label, and only the double-button visibility changes.
        when (dataBean.jp_pos) {
            1 -> {
                findViewById<ImageView>(R.id.awardIconIv)?.setImageResource(R.mipmap.al_pic_box)
                findViewById<TextView>(R.id.awardTitleTv)?.apply {
                    visibility = VISIBLE
                    text = "快速过关X10"
                }
                findViewById<TextView>(R.id.awardDesTv)?.apply {
                    visibility = VISIBLE
                    text = "每使用1次，系统会自动帮您填写正确答案"
                }
                //立即使用
                if (!SpUtils.getBoolean("KEY_ANSWER_LOTTERY_FAST_PASS_GUIDE", false)) {
                    findViewById<TextView>(R.id.submitTv)?.text = "立即使用"
                } else {
                    findViewById<TextView>(R.id.submitTv)?.text = "开心收下"
                }
                // Branches 1, 2 and 7 hide the numeric amount and show a title and description
                // instead.
                findViewById<TextView>(R.id.awardNumIv)?.visibility = View.GONE
            }
            //时间加速包
            2 -> {
                findViewById<ImageView>(R.id.awardIconIv)?.setImageResource(R.mipmap.al_pic_box_time)
                findViewById<TextView>(R.id.awardTitleTv)?.apply {
                    visibility = VISIBLE
                    text = "时间加速包"
                }
                findViewById<TextView>(R.id.awardDesTv)?.apply {
                    visibility = VISIBLE
                    text = "时间加速包可以加速系统能量恢复的时间哦"
                }
                findViewById<TextView>(R.id.submitTv)?.text = "开心收下"
                findViewById<TextView>(R.id.awardNumIv)?.visibility = View.GONE
            }
            //红包
            3 -> {
                // Branches 3 and 5 fill the same views in the same way. The gold value is
                // formatted into a string resource and parsed as HTML in compact mode;
                // Html.FROM_HTML_MODE_COMPACT requires API level 24 or higher.
                findViewById<TextView>(R.id.moneyTv)?.apply {
                    text = Html.fromHtml(
                        this@AnswerLotteryGoldDialog.context.getString(
                            R.string.answer_lottery_money,
                            dataBean.jp_data.gold
                        ), Html.FROM_HTML_MODE_COMPACT
                    )

                }

                //余额
                findViewById<TextView>(R.id.userRedTv)?.text =
                    "账户余额：" + dataBean.jp_data.user_money + "元"
                //提现
                findViewById<TextView>(R.id.levelTxTv)?.text = dataBean.jp_data.withdraw_tips
            }
            //能量
            4 -> {
                // Branches 4, 6 and 8 are identical. They hide the title and description and show
                // the energy as "+" followed by dataBean.energy, so an energy of 5 appears as
                // "+5".
                findViewById<ImageView>(R.id.awardIconIv)?.setImageResource(R.mipmap.al_pic_energy)
                findViewById<TextView>(R.id.awardTitleTv)?.visibility = View.GONE
                findViewById<TextView>(R.id.awardDesTv)?.visibility = View.GONE
                findViewById<TextView>(R.id.submitTv)?.text = "开心收下"
                findViewById<TextView>(R.id.awardNumIv)?.visibility = View.VISIBLE
                findViewById<TextView>(R.id.awardNumIv)?.text = "+" + dataBean.energy
            }
            5 -> {
                findViewById<TextView>(R.id.moneyTv)?.apply {
                    text = Html.fromHtml(
                        this@AnswerLotteryGoldDialog.context.getString(
                            R.string.answer_lottery_money,
                            dataBean.jp_data.gold
                        ), Html.FROM_HTML_MODE_COMPACT
                    )

                }

                //余额
                findViewById<TextView>(R.id.userRedTv)?.text =
                    "账户余额：" + dataBean.jp_data.user_money + "元"
                //提现
                findViewById<TextView>(R.id.levelTxTv)?.text = dataBean.jp_data.withdraw_tips

            }
            6 -> {
                findViewById<ImageView>(R.id.awardIconIv)?.setImageResource(R.mipmap.al_pic_energy)
                findViewById<TextView>(R.id.awardTitleTv)?.visibility = View.GONE
                findViewById<TextView>(R.id.awardDesTv)?.visibility = View.GONE
                findViewById<TextView>(R.id.submitTv)?.text = "开心收下"
                findViewById<TextView>(R.id.awardNumIv)?.visibility = View.VISIBLE
                findViewById<TextView>(R.id.awardNumIv)?.text = "+" + dataBean.energy
            }
            // Unlike the other gold branches, this one uses its own icon and a different submit
            // label, and it hides the numeric amount.
            7 -> {
                findViewById<ImageView>(R.id.awardIconIv)?.setImageResource(R.mipmap.al_pic_pdsj)
                findViewById<TextView>(R.id.awardTitleTv)?.apply {
                    visibility = VISIBLE
                    text = "派对时间60S"
                }
                findViewById<TextView>(R.id.awardDesTv)?.apply {
                    visibility = VISIBLE
                    text = "派对时间内可不受能量限制，不限次闯关哦！"
                }
                findViewById<TextView>(R.id.submitTv)?.text = "立即进入"
                findViewById<TextView>(R.id.awardNumIv)?.visibility = View.GONE
            }
            8 -> {
                findViewById<ImageView>(R.id.awardIconIv)?.setImageResource(R.mipmap.al_pic_energy)
                findViewById<TextView>(R.id.awardTitleTv)?.visibility = View.GONE
                findViewById<TextView>(R.id.awardDesTv)?.visibility = View.GONE
                findViewById<TextView>(R.id.submitTv)?.text = "开心收下"
                findViewById<TextView>(R.id.awardNumIv)?.visibility = View.VISIBLE
                findViewById<TextView>(R.id.awardNumIv)?.text = "+" + dataBean.energy
            }
        }
    }

    /**
     * VIP users get no banner. The container's context is cast to Activity with as, so the
     * container must be hosted in an Activity for the cast to succeed.
     */
    private fun loadAd() {
        if (AppContext.instance.isVip()) {
            return
        }
        findViewById<FrameLayout?>(R.id.adContainerFly)?.let {
            AdPresenter.getInstance(it.context as Activity).showBanner(it.context as Activity, it)
        }

    }
}
