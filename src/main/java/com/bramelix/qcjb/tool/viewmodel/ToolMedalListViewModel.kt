package com.bramelix.qcjb.tool.viewmodel

import androidx.lifecycle.MutableLiveData
import com.garrilix.common.model.walk.ToolMedalListModel
import com.garrilix.common.network.NetworkRequest
import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel
import unnamed.CallbackWrapper

class ToolMedalListViewModel : BaseViewModel() {
    val medalResult = MutableLiveData<ToolMedalListModel.Result>()

    fun requestMyMedal() {
        NetworkRequest.of(this).getMyMedal(CallbackWrapper { result -> result?.let { medalResult.value = it } })
    }
}
