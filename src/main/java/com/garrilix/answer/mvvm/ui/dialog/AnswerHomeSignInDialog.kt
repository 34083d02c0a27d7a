/*
 * A centered popup that shows the daily sign-in rewards passed in, picks out today's entry and
 * lets the user sign in either directly or after a reward video. bindViews must run first: it
 * registers with EventBus, binds the layout, fills today's button and amounts, and splits the list
 * into two adapters. A normal sign-in calls sign("1") at once. The video path sets
 * EventCodes.ANSWER_SIGN as the video position, and onAnswerSignEvent, which listens for that
 * code, then calls sign("2"). Both paths reach the view model through sign, which uses the first
 * entry of todayGolds.
 */
package com.garrilix.answer.mvvm.ui.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.view.View
import androidx.databinding.DataBindingUtil
import com.garrilix.answer.R
import com.garrilix.answer.databinding.DialogAnswerHomeSignInBinding
import com.garrilix.answer.mvvm.ui.adapter.AnswerHomeSignInAdapter
import com.garrilix.answer.mvvm.ui.dialog.base.BaseCenterPopup
import com.garrilix.answer.mvvm.viewmodel.AnswerHomeViewModel
import com.garrilix.common.app.AppContext
import com.garrilix.common.bean.RewardVideoParam
import com.garrilix.common.bean.qcjb.AnswerSignInBean
import com.garrilix.common.bean.qcjb.BottomADParam
import com.garrilix.common.event.AnswerSignEvent
import com.garrilix.common.event.EventCodes
import com.garrilix.common.utils.ClickUtils
import me.hgj.jetpackmvvm.ext.view.gone
import me.hgj.jetpackmvvm.ext.view.visible
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.AnalyticsHelper

@SuppressLint("ViewConstructor")
class AnswerHomeSignInDialog(
    activity: Activity,
    private val mVm: AnswerHomeViewModel,
    private val dailyGolds: List<AnswerSignInBean.Result.Daily_gold>?
) : BaseCenterPopup(activity) {

    /**
     * Holds the entries whose is_today is true; only the first is ever read. It stays empty until
     * bindViews runs, and becomes null when dailyGolds is null.
     */
    private var todayGolds: List<AnswerSignInBean.Result.Daily_gold>? = emptyList()
    private var firstAdapter: AnswerHomeSignInAdapter? = null
    private var secondAdapter: AnswerHomeSignInAdapter? = null
    private var binding:DialogAnswerHomeSignInBinding? = null
    override fun getImplLayoutId(): Int {
        return R.layout.dialog_answer_home_sign_in
    }
    /**
     * A null event or any code other than ANSWER_SIGN is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAnswerSignEvent(event: AnswerSignEvent?) {
        event?.let {
            if (it.code == EventCodes.ANSWER_SIGN) {
                sign("2")
            }
        }
    }
    @SuppressLint("SetTextI18n")
    override fun bindViews() {
        super.bindViews()

        // EventBus throws if an already registered subscriber registers again, so the check keeps
        // a repeated bindViews from failing.
        if (!EventBus.getDefault().isRegistered(this@AnswerHomeSignInDialog)) {
            EventBus.getDefault().register(this@AnswerHomeSignInDialog)
        }

        // The result can be null, which is why every later use goes through binding?.
        binding =  DataBindingUtil.bind(popupImplView)
        showBottomAd(binding?.adContainer,BottomADParam(true,"答题首页签到弹窗底部",""))

        todayGolds = dailyGolds?.filter { gold ->
            gold.is_today == true
        }
        //今日签到状态：0 表示未签到
        if (!todayGolds.isNullOrEmpty()) {
            binding?.let {
                // Only is_signed == 0 shows the claim text; any other value, including null, shows
                // the come-back text.
                it.tvSignBtn.text = if (todayGolds?.get(0)?.is_signed == 0) {
                    it.tvSignBtn.context.getString(R.string.draw)
                } else {
                    it.tvSignBtn.context.getString(R.string.tomorrow_come)
                }
            }
            //普通签到
            binding?.let {
                it.tvMoney.text = "¥${todayGolds?.get(0)?.money}"
                //高级签到
                it.tvVideoMoney.text = "¥${todayGolds?.get(0)?.video_money}"
            }
        }

        // More than 3 means at least 4 entries, which subList(0, 4) needs for indices 0 to 3. With
        // 5 or 6 entries only this adapter is built, and entries past the seventh are never shown.
        if ((dailyGolds?.size ?: 0) > 3) {
            firstAdapter = AnswerHomeSignInAdapter(context, dailyGolds?.subList(0, 4))
        }
        // Indices 4 to 6. For example, 7 entries give lists of 4 and 3, and the second list stays
        // without an adapter below 7.
        if ((dailyGolds?.size ?: 0) >= 7) {
            secondAdapter = AnswerHomeSignInAdapter(context, dailyGolds?.subList(4, 7))
        }
        binding?.let {
            it.rvFirst.adapter = firstAdapter
            it.rvSecond.adapter = secondAdapter
            it.handler =SignClickHandler()
        }
    }
    /**
     * Set as the layout's handler variable. Each method acts only when ClickUtils.isFastClick()
     * returns true.
     */
    inner class SignClickHandler {
        //签到列表
        fun toggleSignList() {
            if(!ClickUtils.isFastClick()){
                return
            }
            // Switches to the sign-way panel only while today is still unsigned; otherwise the tap
            // closes the dialog.
            if (!todayGolds.isNullOrEmpty() && todayGolds?.get(0)?.is_signed == 0) {
                binding?.clSignWay?.visible()
                binding?.clSignList?.gone()
            } else {
                dismiss()
            }
        }

        //签到方式列表
        fun toggleSignWay() {
            if(!ClickUtils.isFastClick()){
                return
            }
            // Returns from the sign-way panel to the list, or closes the dialog when that panel is
            // not showing.
            if (binding?.clSignWay?.visibility == View.VISIBLE) {
                binding?.clSignWay?.gone()
                binding?.clSignList?.visible()
            } else {
                dismiss()
            }
        }

        fun onNormalSignClick(){
            if(!ClickUtils.isFastClick()){
                return
            }
            AnalyticsHelper.getInstance().track(AppContext.instance, "cgpg_normalsign_click")
            sign("1")
        }

        //点击高级签到
        fun onSeniorSignClick() {
            if(!ClickUtils.isFastClick()){
                return
            }
            AnalyticsHelper.getInstance().track(AppContext.instance, "cgpg_seniorsign_click")
            // This does not sign by itself. Signing with way "2" happens only when an
            // AnswerSignEvent carrying this position code reaches onAnswerSignEvent.
            showRewardVideo(RewardVideoParam().apply {
                taskId = ""
                did = ""
                type = 1005
                position = EventCodes.ANSWER_SIGN
            })
        }
    }
    /**
     * Does nothing when there is no entry for today. The day is sent through toString, so a null
     * day is sent as the text "null".
     */
    private fun sign(signWay: String) {
        if (!todayGolds.isNullOrEmpty()) {
            mVm.signIn(signWay, todayGolds?.get(0)?.day.toString())
        }
    }
}
