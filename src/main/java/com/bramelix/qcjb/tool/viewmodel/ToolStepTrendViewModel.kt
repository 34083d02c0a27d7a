package com.bramelix.qcjb.tool.viewmodel

import androidx.lifecycle.MutableLiveData
import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel

/** 步数趋势：七天的总步数、千卡、公里 */
class ToolStepTrendViewModel : BaseViewModel() {

    private val stepLiveData = MutableLiveData<String>()
    private val trendLiveData = MutableLiveData<String>()
    private val textLiveData = MutableLiveData<String>()

    /** 七天总步数 */
    fun getStepLiveData() = stepLiveData

    /** 七天千卡 */
    fun getTrendLiveData() = trendLiveData

    /** 七天公里 */
    fun getTextLiveData() = textLiveData
}
