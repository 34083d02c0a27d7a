/*
 * Sends the withdraw request and posts the outcome to resultLiveData. A failed request posts null,
 * and so does a success with no body.
 */
package com.garrilix.walk.home.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.garrilix.common.bean.walk.WithdrawResult
import com.garrilix.common.network.NetworkRequest
import unnamed.CallbackWrapper

/** 支付宝授权后的 1 元提现，结果为 null 表示打款失败 */
class LoginViewModel : ViewModel() {
    val resultLiveData = MutableLiveData<WithdrawResult?>()

    fun requestAlipayAuth() {
        NetworkRequest.of(null).walkRtaWithdraw(CallbackWrapper({ resultLiveData.value = null }) { resultLiveData.value = it })
    }
}
