/*
 * Holds countdown-screen state as LiveData: string time fields, display text, an amount and a
 * count, plus three Boolean flags. Only runningFlag and finishedFlag are exposed through getters.
 */
package com.bramelix.qcjb.tool.viewmodel

import androidx.lifecycle.MutableLiveData
import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel

/**
 *倒计时
 *
 */
class ToolDownTimeViewModel : BaseViewModel() {

    private val titleText = MutableLiveData<String>()
    private val days = MutableLiveData<String>()
    private val hours = MutableLiveData<String>()

    private val countdownText = MutableLiveData<String>()
    private val amount = MutableLiveData<String>()
    private val count = MutableLiveData<String>()
    private val minutes = MutableLiveData<String>()
    private val runningFlag = MutableLiveData<Boolean>()
    private val finishedFlag = MutableLiveData<Boolean>()
    private val pausedFlag = MutableLiveData<Boolean>()

    /**
     * days starts at 3, hours and minutes at 0, and the text at 00:00:00. titleText, runningFlag
     * and pausedFlag stay unset.
     */
    init {
        minutes.value = "0"
        hours.value = "0"
        days.value = "3"

        countdownText.value ="00:00:00"
        amount.value = "0.00"
        count.value = "0"

        finishedFlag.value = false
    }

    fun getRunningFlag(): MutableLiveData<Boolean> {
        return runningFlag
    }

    fun getFinishedFlag(): MutableLiveData<Boolean> {
        return finishedFlag
    }
}
