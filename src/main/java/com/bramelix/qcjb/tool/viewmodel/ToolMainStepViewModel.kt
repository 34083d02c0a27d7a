package com.bramelix.qcjb.tool.viewmodel

import androidx.lifecycle.MutableLiveData
import com.garrilix.common.model.walk.ToolMainBannerModel
import com.garrilix.common.network.NetworkRequest
import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel
import unnamed.CallbackWrapper

class ToolMainStepViewModel : BaseViewModel() {

    @JvmField var bannerResult = MutableLiveData<ToolMainBannerModel.Result>()

    @JvmField val hintText = MutableLiveData<String>()
    @JvmField val stepCount = MutableLiveData<String>()
    @JvmField val calories = MutableLiveData<String>()
    @JvmField val distance = MutableLiveData<String>()
    @JvmField val dateText = MutableLiveData<String>()
    @JvmField val showFlag = MutableLiveData<Boolean>()

    /**
     * Only showFlag gets a starting value. The other fields stay unset until something writes
     * them.
     */
    init {
        showFlag.value = true
    }

    fun getDateText(): MutableLiveData<String> {
        return dateText
    }

    /**
     * A null banner result is ignored, and the previous value stays.
     */
    fun requestMainBanner() {
        NetworkRequest.of(this).getMainBanner(CallbackWrapper { requestMainBanner ->
            requestMainBanner?.let { it ->
                getBannerResult().value = it
            }
        })
    }

    fun getBannerResult(): MutableLiveData<ToolMainBannerModel.Result> {
        return bannerResult
    }

    fun requestRecordNumber(steps:String, len :String){
        // The callback discards the result, so callers get no success or failure signal.
        NetworkRequest.of(this).recordNumber(steps,len,CallbackWrapper { requestMainRecord ->  })
    }

    fun getHintText(): MutableLiveData<String> {
        return hintText
    }

    fun getStepCount(): MutableLiveData<String> {
        return stepCount
    }

    fun getCalories(): MutableLiveData<String> {
        return calories
    }

    fun getDistance(): MutableLiveData<String> {
        return distance
    }

    fun getShowFlag(): MutableLiveData<Boolean> {
        return showFlag
    }
}
