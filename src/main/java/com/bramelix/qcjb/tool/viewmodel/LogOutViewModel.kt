/*
 * Holds LiveData for a log-out screen: two Boolean flags with no starting value and the clearUser
 * network result.
 */
package com.bramelix.qcjb.tool.viewmodel

import androidx.lifecycle.MutableLiveData
import com.garrilix.common.network.NetworkRequest
import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel
import unnamed.CallbackWrapper

class LogOutViewModel:BaseViewModel() {
    private val clearFlag = MutableLiveData<Boolean>()

    fun getClearFlag(): MutableLiveData<Boolean> {
        return clearFlag
    }

    private val exitFlag = MutableLiveData<Boolean>()

    fun getExitFlag(): MutableLiveData<Boolean> {
        return exitFlag
    }

    private var clearUserResult = MutableLiveData<Any>()
    fun getClearUserResult():MutableLiveData<Any>{
        return clearUserResult
    }

    /**
     * The result is set as is, with no null check. Observers of getClearUserResult receive each
     * callback value.
     */
    fun requestClearUser(){
        NetworkRequest.of(this).clearUser(CallbackWrapper { result ->
            getClearUserResult().value = result
        })
    }
}
