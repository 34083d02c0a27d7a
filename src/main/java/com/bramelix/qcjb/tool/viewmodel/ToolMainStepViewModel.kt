/*
 * Holds LiveData for the main step screen: banner data from the network, text for steps, calories,
 * targets and percent, and a switch flag. The fields are public @JvmField and also have getters,
 * so callers reach the same instances either way. requestMainBanner publishes only non-null
 * results. requestRecordNumber sends values and publishes nothing.
 */
package com.bramelix.qcjb.tool.viewmodel

import androidx.lifecycle.MutableLiveData
import com.garrilix.common.model.walk.ToolMainBannerModel
import com.garrilix.common.network.NetworkRequest
import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel
import unnamed.CallbackWrapper

class ToolMainStepViewModel : BaseViewModel() {

    /**
     * Declared var, unlike the other fields, so it can be reassigned. getBannerResult returns
     * whichever instance it holds at call time.
     */
    @JvmField var bannerResult = MutableLiveData<ToolMainBannerModel.Result>()

    @JvmField val stepsText = MutableLiveData<String>()
    @JvmField val caloriesText = MutableLiveData<String>()
    @JvmField val stepTargetText = MutableLiveData<String>()
    @JvmField val calorieTargetText = MutableLiveData<String>()
    @JvmField val percentText = MutableLiveData<String>()
    @JvmField val switchEnabled = MutableLiveData<Boolean>()

    /**
     * Only switchEnabled gets a starting value. The other fields stay unset until something writes
     * them.
     */
    init {
        switchEnabled.value = true
    }

    fun getPercentText(): MutableLiveData<String> {
        return percentText
    }

    /**
     * A null banner result is skipped, and bannerResult keeps its last value.
     */
    fun requestMainBanner() {
        NetworkRequest.of(this).getMainBanner(CallbackWrapper { result ->
            result?.let { it ->
                getBannerResult().value = it
            }
        })
    }

    fun getBannerResult(): MutableLiveData<ToolMainBannerModel.Result> {
        return bannerResult
    }

    /**
     * steps and len are passed on as strings as given. The empty callback means the response is
     * neither stored nor published.
     */
    fun requestRecordNumber(steps:String, len :String){
        NetworkRequest.of(this).recordNumber(steps,len,CallbackWrapper { _ ->  })
    }

    fun getStepsText(): MutableLiveData<String> {
        return stepsText
    }

    fun getCaloriesText(): MutableLiveData<String> {
        return caloriesText
    }

    fun getStepTargetText(): MutableLiveData<String> {
        return stepTargetText
    }

    fun getCalorieTargetText(): MutableLiveData<String> {
        return calorieTargetText
    }

    fun getSwitchEnabled(): MutableLiveData<Boolean> {
        return switchEnabled
    }
}
