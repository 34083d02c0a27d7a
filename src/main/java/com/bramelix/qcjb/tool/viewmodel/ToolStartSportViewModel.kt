package com.bramelix.qcjb.tool.viewmodel

import androidx.lifecycle.MutableLiveData
import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel

/**
 * 正计时
 */
class ToolStartSportViewModel : BaseViewModel() {

    val runningFlag = MutableLiveData(false)

    /** 暂停中 */
    val pausedFlag = MutableLiveData(false)

    /** 已计时秒数 */
    var seconds = 0
}
