package com.garrilix.answer.mvvm.viewmodel

import android.app.Activity
import androidx.lifecycle.MutableLiveData
import com.garrilix.common.bean.RequestFailModel
import com.garrilix.common.bean.qcjb.AnswerWithdrawBean
import com.garrilix.common.bean.qcjb.TakeLivesBean
import com.garrilix.common.bean.qcjb.WithdrawResultBean
import com.garrilix.common.bean.qcjb.YiDunVerifyBean
import com.garrilix.common.bean.qcjb.YiDunVerifyErrorBean
import com.garrilix.common.helper.ToastHelper
import com.garrilix.common.network.NetworkRequest
import com.garrilix.common.network.NetworkResponse
import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel
import unnamed.CallbackWrapper

/** 钱包：余额与提现规则、两步提现、验证码、手机号认证、绑定微信、免费能量、限时活动 */
class UserWalletViewModel : BaseViewModel() {
    val withdrawLiveData = MutableLiveData<NetworkResponse<AnswerWithdrawBean.Result>?>()
    val withdrawResultLiveData = MutableLiveData<WithdrawResultBean.Result?>()
    val taskLiveData = MutableLiveData<String?>()
    val takeLivesLiveData = MutableLiveData<TakeLivesBean.Result?>()
    val bindWxLiveData = MutableLiveData<Boolean>()
    val bindPhoneLiveData = MutableLiveData<Boolean>()
    val yiDunVerifyLiveData = MutableLiveData<YiDunVerifyBean.Result>()
    val yiDunVerifyErrorLiveData = MutableLiveData<YiDunVerifyErrorBean.Result?>()

    private val request get() = NetworkRequest.of(this)

    private val toastFail: (RequestFailModel) -> Unit = { ToastHelper.show(it.errMsg) }

    fun loadData() = request.wallet(CallbackWrapper({ withdrawLiveData.value = NetworkResponse.error(it) }) {
        withdrawLiveData.value = NetworkResponse.success(it ?: AnswerWithdrawBean.Result())
    })

    fun withdraw(status: String, type: String, withdrawType: String) = request.walletWithdraw(status, type, withdrawType, CallbackWrapper({
        toastFail(it)
        withdrawResultLiveData.value = null
    }) { withdrawResultLiveData.value = it ?: WithdrawResultBean.Result() })

    fun getFreeEnergy() = request.answerBuyEnergy(CallbackWrapper({
        toastFail(it)
        takeLivesLiveData.value = null
    }) { takeLivesLiveData.value = it })

    fun playActivity() = request.answerSignUp(CallbackWrapper(toastFail) { taskLiveData.value = it })

    fun submitPhoneState(token: String, opToken: String) =
        request.walletPhoneState(token, opToken, CallbackWrapper({ bindPhoneLiveData.value = false }) { bindPhoneLiveData.value = it == true })

    fun verifyCaptcha(validate: String, captchaId: String) = request.walletCaptcha(validate, captchaId, CallbackWrapper({
        yiDunVerifyErrorLiveData.value = YiDunVerifyErrorBean.Result().apply { captcha_verify_out_text = it.errMsg }
    }) { yiDunVerifyLiveData.value = it ?: YiDunVerifyBean.Result() })

    fun reportCaptchaFailure() = request.walletCaptchaFail(CallbackWrapper(toastFail) { yiDunVerifyErrorLiveData.value = it })

    fun bindWx(code: String?) = request.walletBindWx(code ?: "", CallbackWrapper({
        toastFail(it)
        bindWxLiveData.value = false
    }) { bindWxLiveData.value = it == true })

    /** 没有绑定微信：到微信授权，授权码以 BindWXEvent 回到钱包 */
    fun startPhoneVerify(activity: Activity) = ToastHelper.show("请先绑定微信") // WXPENDING
}
