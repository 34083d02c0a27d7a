/*
 * Fetches main music data through NetworkRequest and publishes it on musicResult for observers.
 */
package com.bramelix.qcjb.tool.viewmodel

import androidx.lifecycle.MutableLiveData
import com.garrilix.common.model.walk.ToolMainMusicModel
import com.garrilix.common.network.NetworkRequest
import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel
import unnamed.CallbackWrapper

class ToolMainMusicViewModel : BaseViewModel() {
private var musicResult = MutableLiveData<ToolMainMusicModel.Result>()

    /**
     * A null result is dropped, so musicResult keeps its previous value instead of being cleared.
     */
    fun requestMainMusic() {
        NetworkRequest.of(this).getMainMusic(CallbackWrapper { result ->
            result?.let { it ->
                getMusicResult().value = it
            }
        })
    }

    fun getMusicResult(): MutableLiveData<ToolMainMusicModel.Result> {
        return musicResult
    }
}
