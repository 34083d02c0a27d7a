/*
 * Shows a sign-in popup that spreads the day rewards over two grids, lets the user pick a day and
 * claims it through a reward video. onCreate binds the layout, registers on EventBus, picks the
 * first selection and fills both adapters. claimReward requests the video and marks the day
 * locally. The matching ContinueEvent later reports sign way "2" with the selected day.
 * selectedGold is the shared selection read by the button, the grids and the report.
 */
package com.garrilix.answer.mvvm.ui.dialog

import android.annotation.SuppressLint
import android.app.Activity
import androidx.databinding.DataBindingUtil
import com.garrilix.answer.R
import com.garrilix.answer.databinding.DialogAnswerQySignInBinding
import com.garrilix.answer.mvvm.ui.adapter.SignInQYAdapter
import com.garrilix.answer.mvvm.ui.dialog.base.BaseCenterPopup
import com.garrilix.common.bean.RewardVideoParam
import com.garrilix.common.bean.qcjb.AnswerSignInBean
import com.garrilix.common.bean.qcjb.BottomADParam
import com.garrilix.common.event.ContinueEvent
import com.garrilix.common.event.EventCodes
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 签到弹窗
 */
@SuppressLint("ViewConstructor")
class AnswerQYSignInDialog(
    activity: Activity,
    private val dailyGoldList: List<AnswerSignInBean.Result.Daily_gold>?,
    private val resultCallback: (signWay: String, day: String) -> Unit
) : BaseCenterPopup(activity) {

    /**
     * Set in onCreate from the popup view and null before that, so every use goes through a null
     * check.
     */
    private var binding: DialogAnswerQySignInBinding? = null
    private var selectedGold: AnswerSignInBean.Result.Daily_gold? = null

    private val signInAboveAdapter by lazy { SignInQYAdapter() }

    private val signInBelowAdapter by lazy { SignInQYAdapter() }

    private var displayList: List<AnswerSignInBean.Result.Daily_gold>? = emptyList()

    /**
     * Does nothing when no day is selected. Otherwise it passes the day number as text, so day 3
     * gives "3".
     */
    private fun onSignInResult(signWay: String) {
        selectedGold?.let { resultCallback(signWay, "${it.day}") }
    }

    /**
     * Rewrites select and today on every item. All items get the same today value, taken from the
     * last entry with is_today true, or 0 if there is none.
     */
    private fun refreshAdapters() {
        dailyGoldList?.let { dailyGoldList ->
            var today = 0

            for (dailyGoldItem in dailyGoldList) {
                dailyGoldItem.select = dailyGoldItem.day == selectedGold?.day
                if (dailyGoldItem.is_today == true) {
                    today = dailyGoldItem.day ?: 0
                }
            }

            for (dailyGoldItem in dailyGoldList) {
                dailyGoldItem.today = today
            }
        }

        // With seven items, indices 0 to 3 fill the upper grid and indices 4 to 6 fill the lower
        // one.
        val aboveList = if (dailyGoldList != null && dailyGoldList.size > 3) {
            dailyGoldList.subList(0, 4)
        } else dailyGoldList
        signInAboveAdapter.setList(aboveList)
        val belowList = if (dailyGoldList != null && dailyGoldList.size >= 7) {
            dailyGoldList.subList(4, 7)
        } else dailyGoldList
        signInBelowAdapter.setList(belowList)
    }

    private fun updateImageButton() {
        val selected = selectedGold ?: return
        val signInButton = binding?.signInButton?: return
        val isToday = selected.is_today == true
        val isNotToday = selected.is_today == false
        val isSignedTrue = selected.is_signed == 1


        when {
            isNotToday && isSignedTrue -> signInButton.setImageResource(R.mipmap.answer_qy_btn_buqian)
            isToday && isSignedTrue -> signInButton.setImageResource(R.mipmap.answer_qy_btn_lingqu)
            else -> signInButton.setImageResource(R.mipmap.answer_qy_btn_mrzl)
        }
        // Enabled only when is_signed is 1 and is_today is non-null. For example, a past day with
        // is_signed 1 shows answer_qy_btn_buqian and can be tapped.
        signInButton.isEnabled = (isToday || isNotToday) && isSignedTrue
    }

    override fun getImplLayoutId(): Int = R.layout.dialog_answer_qy_sign_in

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onContinueEvent(event: ContinueEvent?) {
        // Matches the type 5000 and SIGN_IN position set in claimReward, so only that reward
        // flow's event triggers the report.
        if ((event != null) && (event.type == 5000) && (event.code == EventCodes.SIGN_IN)) {
            onSignInResult("2")
        }
    }

    override fun onDismiss() {
        super.onDismiss()
        EventBus.getDefault().unregister(this)
    }

    @SuppressLint("SetTextI18n")
    override fun onCreate() {
        super.onCreate()

        // EventBus rejects a second registration of the same subscriber, and this guard avoids
        // that error if onCreate runs again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        binding = DataBindingUtil.bind(popupImplView)
        loadAd(binding?.adContainer, BottomADParam(true, "千元答题签到弹窗", ""))
        // The first selection is the first day that is today with is_signed 1. Failing that, it is
        // the first day with is_signed 1, and then today's entry. If nothing matches, no day is
        // selected and the button keeps its layout image.
        displayList = dailyGoldList?.filter { it.is_today == true && it.is_signed == 1 }
        if (displayList.isNullOrEmpty()) {
            displayList = dailyGoldList?.filter { it.is_signed == 1 }
        }
        if (displayList.isNullOrEmpty()) {
            displayList = dailyGoldList?.filter { it.is_today == true }
        }

        if (displayList.isNullOrEmpty().not()) {
            selectedGold = displayList?.get(0)
            updateImageButton()
        }

        binding?.apply {
            aboveRecycler.adapter = signInAboveAdapter
            belowRecycler.adapter = signInBelowAdapter
            handler = SignInRewardHandler()
        }
        refreshAdapters()

        signInAboveAdapter.apply {
            setOnItemClickListener { _, _, position ->
                selectedGold = data[position]
                updateImageButton()
                for (gold in data) {
                    gold.select = gold.day == selectedGold?.day
                }
                notifyDataSetChanged()
            }
        }
        signInBelowAdapter.apply {
            setOnItemClickListener { _, _, position ->
                selectedGold = data[position]
                updateImageButton()
                for (gold in data) {
                    gold.select = gold.day == selectedGold?.day
                }
                notifyDataSetChanged()
            }
        }
    }

    inner class SignInRewardHandler {

        fun claimReward() {
            requestReward(RewardVideoParam().apply {
                taskId = ""
                did = ""
                position = EventCodes.SIGN_IN
                type = 5000
            })
            // Disabling the button right away means a second tap does nothing while the reward
            // flow runs.
            binding?.signInButton?.apply {
                isEnabled = false
                setImageResource(R.mipmap.answer_qy_btn_mrzl)
            }
            dailyGoldList?.let { list ->
                if (list.isNotEmpty() && selectedGold != null) {
                    for (gold in list) {
                        if (selectedGold?.day == gold.day) {
                            // Matching by day number, this marks the selected day as no longer
                            // claimable, so updateImageButton would now disable the button.
                            gold.is_signed = 0
                            gold.status = "已领取"
                            break
                        }
                    }
                    refreshAdapters()
                }
            }
        }

        fun onCancel() {
            // Cancel reports "0" for both the sign-in way and the day.
            resultCallback("0", "0")
            dismiss()
        }
    }
}
