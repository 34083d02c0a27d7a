package com.bramelix.qcjb.tool.ui.fragment

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.bramelix.qcjb.R
import com.bramelix.qcjb.databinding.FragmentToolPositivetimingBinding
import com.bramelix.qcjb.tool.viewmodel.ToolStartSportViewModel
import com.garrilix.mvvm.base.BaseDbFragment

/**
 * 功能描述: 正计时
 */
class ToolPositiveTimeFragment : BaseDbFragment<ToolStartSportViewModel, FragmentToolPositivetimingBinding>() {

    private val timerHandler = Handler(Looper.getMainLooper())

    private val tickTask = object : Runnable {
        override fun run() {
            mViewModel.seconds++
            showTime()
            timerHandler.postDelayed(this, 1000L)
        }
    }

    override fun layoutId(): Int = R.layout.fragment_tool_positivetiming

    override fun initView(savedInstanceState: Bundle?) {
        mDatabind.setViewModel(mViewModel)
        mDatabind.setFragment(this)
        showTime()
    }

    fun start() {
        mViewModel.seconds = 0
        mViewModel.runningFlag.value = true
        timerHandler.postDelayed(tickTask, 1000L)
    }

    fun pause() {
        val paused = mViewModel.pausedFlag.value != true
        mViewModel.pausedFlag.value = paused
        timerHandler.removeCallbacks(tickTask)
        if (!paused) timerHandler.postDelayed(tickTask, 1000L)
        mDatabind.pauseButton.text = if (paused) "继续" else "暂停"
    }

    fun stop() {
        timerHandler.removeCallbacks(tickTask)
        mViewModel.runningFlag.value = false
        mViewModel.pausedFlag.value = false
        mDatabind.pauseButton.text = "暂停"
        mViewModel.seconds = 0
        showTime()
    }

    override fun onDestroyView() {
        timerHandler.removeCallbacks(tickTask)
        super.onDestroyView()
    }

    private fun showTime() {
        val s = mViewModel.seconds
        mDatabind.timingText.text = String.format("%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60)
    }
}
