/*
 * Runs the lottery screen. It loads the remaining draw count on start, lets the user draw while
 * draws remain and no cooldown runs, and shows each prize in a popup. The system back key and the
 * back label both go through one callback. That callback offers a retention popup while draws
 * remain; otherwise it finishes the activity with RESULT_OK. count is the shared state, refreshed
 * by showCount after the initial load and after each draw.
 */
package com.garrilix.answer.mvvm.ui.fragment

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import com.garrilix.answer.R
import com.garrilix.answer.mvvm.ui.dialog.AnswerLotteryGoldDialog
import com.garrilix.answer.mvvm.ui.dialog.AnswerLotteryRetainDialog
import com.garrilix.common.bean.ccy.AnswerLotteryResultBean
import com.garrilix.common.network.NetworkRequest
import com.garrilix.common.utils.ToastUtils
import com.lxj.xpopup.XPopup
import unnamed.CallbackWrapper

/** 答题抽奖页：抽奖、展示奖品，还有次数时离开要挽留；返回时把结果交回答题页 */
class AnswerLotteryFragment : Fragment() {
    private var count = 0
    private lateinit var countTv: TextView
    private lateinit var drawTv: TextView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_answer_lottery, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        countTv = view.findViewById(R.id.countTv)
        drawTv = view.findViewById(R.id.drawTv)
        drawTv.setOnClickListener { draw() }
        // The back label goes through the dispatcher, so it gets the same retention check as the
        // system back key.
        view.findViewById<View>(R.id.backTv).setOnClickListener { requireActivity().onBackPressedDispatcher.onBackPressed() }
        // Tied to viewLifecycleOwner, so the callback is removed when the view is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (count > 0) XPopup.Builder(context).asCustom(AnswerLotteryRetainDialog(requireContext(), { leave() }, {})).show() else leave()
            }
        })
        NetworkRequest.of(viewLifecycleOwner).idiomLotteryInfo(CallbackWrapper { it?.let(::showCount) })
    }

    private fun showCount(bean: AnswerLotteryResultBean) {
        count = bean.cj_surplus_count
        // For example, count 3 with cooldown 10 shows 剩余3次，10秒后可抽 and leaves the button disabled.
        countTv.text = if (bean.cj_cd_time > 0) "剩余${count}次，${bean.cj_cd_time}秒后可抽" else "剩余${count}次"
        drawTv.isEnabled = count > 0 && bean.cj_cd_time <= 0
        // Once the cooldown ends, the same bean is shown again with cj_cd_time set to 0, which
        // enables the button; the view check skips this if the view was destroyed in the meantime.
        if (count > 0 && bean.cj_cd_time > 0) drawTv.postDelayed({ if (view != null) showCount(bean.apply { cj_cd_time = 0 }) }, bean.cj_cd_time * 1000L)
    }

    private fun draw() {
        // The button is disabled at once, so repeated taps cannot start parallel draws while the
        // request runs.
        drawTv.isEnabled = false
        NetworkRequest.of(viewLifecycleOwner).idiomLottery(CallbackWrapper({
            ToastUtils.showShort(it.errMsg ?: "")
            // On failure the button comes back only if draws remained before the attempt.
            drawTv.isEnabled = count > 0
        }) { bean ->
            bean ?: return@CallbackWrapper
            showCount(bean)
            XPopup.Builder(context).asCustom(AnswerLotteryGoldDialog(requireContext(), bean, {}, {}, {})).show()
        })
    }

    private fun leave() {
        // RESULT_OK is set before finishing, so the opening screen receives it.
        activity?.setResult(Activity.RESULT_OK)
        activity?.finish()
    }
}
