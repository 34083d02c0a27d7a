/*
 * Runs a countdown timer whose length is chosen on three wheel pickers for hours, minutes and
 * seconds, each offering 00 to 59. Picker callbacks store the chosen two-digit strings and echo
 * them into both time labels. startCountdown turns these into counters and a total, then posts
 * Handler message 1001 after one second. Each 1001 calls tick, which decrements the counters with
 * borrowing, updates tvTime1 and the progress bar, and reposts itself. The finished flag doubles
 * as the pause state: toggleCountdown removes or reposts 1001, and stopCountdown restores the
 * selected time and clears both flags.
 */
package com.bramelix.qcjb.tool.ui.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.os.Message
import com.garrilix.common.utils.ToastUtils
import com.garrilix.mvvm.base.BaseDbFragment
import com.bramelix.qcjb.R
import com.bramelix.qcjb.databinding.FragmentToolDowntimeBinding
import com.bramelix.qcjb.tool.viewmodel.ToolDownTimeViewModel
import unnamed.NumberParser

/**
 * 功能描述: 倒计时
 */
open class ToolDownTimeFragment : BaseDbFragment<ToolDownTimeViewModel, FragmentToolDowntimeBinding>() {

    /**
     * One label list feeds all three pickers, so a picker index maps straight to these strings and
     * hours also top out at 59.
     */
    private var options = arrayListOf<String>()

    /**
     * Chosen values as two-digit strings, set to 00 in initData before any picker fires.
     */
    private var selectedHours: String? = null
    private var selectedMinutes: String? = null
    private var selectedSeconds: String? = null

    /**
     * totalSeconds is the starting length used for the progress ratio. The *Left counters hold the
     * remaining time split into units.
     */
    private var totalSeconds = 0
    private var hoursLeft = 0
    private var minutesLeft = 0
    private var secondsLeft = 0

    override fun initData() {
        super.initData()
        options = arrayListOf()
        for(i in 0..59){
            // Pads single digits, giving 00, 01 … 59.
            if(i < 10){
                options.add("0$i")
            }else{
                options.add("$i")
            }
        }

        mDatabind.picker1.setData(options)
        mDatabind.picker2.setData(options)
        mDatabind.picker3.setData(options)
        selectedHours = "00"
        selectedMinutes = "00"
        selectedSeconds = "00"
        mDatabind.picker1.setOnSelectedListener {
            onHourSelected(it)
        }
        mDatabind.picker2.setOnSelectedListener {
            onMinuteSelected(it)
        }
        mDatabind.picker3.setOnSelectedListener {
            onSecondSelected(it)
        }

    }

    override fun initView(savedInstanceState: Bundle?) {
        mDatabind.viewModel = mViewModel
        // The layout binds to this fragment itself, so the public start, stop and toggle methods
        // are reachable from it.
        mDatabind.fragment = this
    }

    override fun layoutId(): Int {
        return R.layout.fragment_tool_downtime
    }

    private fun onHourSelected(index: Int) {
        selectedHours = options[index]
        // Both labels show the selection here, but only tvTime1 is later overwritten by tick.
        mDatabind.tvTime2.setText(selectedHours + "'" + selectedMinutes + "\"" + selectedSeconds)
        mDatabind.tvTime1.setText(selectedHours + "'" + selectedMinutes + "\"" + selectedSeconds)
    }

    private fun onMinuteSelected(index: Int) {
        selectedMinutes = options[index]
        mDatabind.tvTime2.setText(selectedHours + "'" + selectedMinutes + "\"" + selectedSeconds)
        mDatabind.tvTime1.setText(selectedHours + "'" + selectedMinutes + "\"" + selectedSeconds)
    }

    private fun onSecondSelected(index: Int) {
        selectedSeconds = options[index]
        mDatabind.tvTime2.setText(selectedHours + "'" + selectedMinutes + "\"" + selectedSeconds)
        mDatabind.tvTime1.setText(selectedHours + "'" + selectedMinutes + "\"" + selectedSeconds)

    }

    fun startCountdown() {
        secondsLeft = NumberParser.parseInt(selectedSeconds)
        minutesLeft = NumberParser.parseInt(selectedMinutes)
        hoursLeft = NumberParser.parseInt(selectedHours)
        // For 01 h 01 min 30 s this gives 30 + 60 + 3600 = 3690.
        totalSeconds = secondsLeft + (minutesLeft * 60) + (hoursLeft * 60 * 60)
        // An all-zero selection shows a toast and posts nothing.
        if (totalSeconds <= 0) {
            ToastUtils.showShort("请选择倒计时时间~")
            return
        }
        // 启动倒计时
        mViewModel.getRunningFlag().value = true
        // The first tick arrives one second later, so the display starts at the full selection.
        timerHandler.sendEmptyMessageDelayed(1001, 1000L)
    }

    fun stopCountdown() {
        mDatabind.tvTime2.setText(selectedHours + "'" + selectedMinutes + "\"" + selectedSeconds)
        mDatabind.tvTime1.setText(selectedHours + "'" + selectedMinutes + "\"" + selectedSeconds)
        // Progress 100 matches a full remaining time, ready for the next run.
        mDatabind.progressBar.progress = 100

        secondsLeft = NumberParser.parseInt(selectedSeconds)
        minutesLeft = NumberParser.parseInt(selectedMinutes)
        hoursLeft = NumberParser.parseInt(selectedHours)

        mViewModel.getRunningFlag().value = false
        // Removing pending 1001 messages ends the tick chain. The finished flag is then reset to
        // false, so the next run does not start paused.
        timerHandler.removeMessages(1001)
        mViewModel.getFinishedFlag().value = false
        mDatabind.btnControl.text = "暂停"
    }

    fun toggleCountdown() {
        // A true finished flag means paused. Resuming waits a full second before the next tick.
        if (mViewModel.getFinishedFlag().value as Boolean) {
            // 继续
            timerHandler.sendEmptyMessageDelayed(1001, 1000L)
            mDatabind.btnControl.text = "暂停"
            mViewModel.getFinishedFlag().value = false
        } else {
            // 暂停
            timerHandler.removeMessages(1001)
            mViewModel.getFinishedFlag().value = true
            mDatabind.btnControl.text = "继续"
        }
    }

    @SuppressLint("HandlerLeak")
    private val timerHandler: Handler = object : Handler() {
        @SuppressLint("SetTextI18n")
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == 1001) {
                tick()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops any pending tick so none runs after the fragment is destroyed.
        timerHandler.removeMessages(1001)
    }

    @SuppressLint("SetTextI18n")
    private fun tick() {
        // While paused (finishedFlag), tick returns without reposting. The chain ends until 1001 is
        // sent again.
        if(mViewModel.getFinishedFlag().value == true){
            return
        }
        // Borrowing turns 01:00:00 into 00:59:59. At 00:00:00 all three counters stay zero.
        if (secondsLeft > 0) {
            secondsLeft--
        } else {
            if (minutesLeft > 0) {
                minutesLeft--
                secondsLeft = 59;
            } else {
                if (hoursLeft > 0) {
                    hoursLeft--
                    minutesLeft = 59
                    secondsLeft = 59
                } else {
                    hoursLeft = 0
                    minutesLeft = 0
                    secondsLeft = 0
                }
            }
        }
        // 下一次倒计时
        timerHandler.sendEmptyMessageDelayed(1001, 1000L)
        // The next tick is already posted before the zero check below, so stopCountdown must
        // remove it to end the chain.
        val hoursStr =
            if (hoursLeft < 10) {
                "0$hoursLeft"
            } else {
                "$hoursLeft"
            }
        val minutesStr =
            if (minutesLeft < 10) {
                "0$minutesLeft"
            } else {
                "$minutesLeft"
            }
        val secondsStr =
            if (secondsLeft < 10) {
                "0$secondsLeft"
            } else {
                "$secondsLeft"
            }
        mDatabind.tvTime1.setText("$hoursStr'$minutesStr\"$secondsStr")
        val left = secondsLeft + minutesLeft * 60 + hoursLeft * 60 * 60
        // Integer truncation: 45 of 90 seconds left gives 50, and 1 of 3690 gives 0.
        val percent = (left.toFloat() / totalSeconds * 100.0f).toInt()
        mDatabind.progressBar.progress = percent
        // On reaching zero, stopCountdown resets the labels and progress bar to the selection.
        if(left <= 0){
            stopCountdown()
        }
    }

}
