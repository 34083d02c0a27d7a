/*
 * Backs the wallet screen: each method sends one request and turns its outcome into LiveData, and
 * most failures also show the server message as a toast. The wallet, withdraw and captcha calls
 * replace a null success result with an empty one, so their observers never get null on success.
 * Binding WeChat chains two requests, first code to token and then token to the current user.
 * startPhoneVerify only sends the authorisation request, and the code it yields is what bindWx
 * takes.
 */
package com.garrilix.answer.mvvm.viewmodel

import android.app.Activity
import androidx.lifecycle.MutableLiveData
import com.bramelix.qcjb.R
import com.garrilix.common.bean.RequestFailModel
import com.garrilix.common.bean.qcjb.AnswerWithdrawBean
import com.garrilix.common.bean.qcjb.TakeLivesBean
import com.garrilix.common.bean.qcjb.WithdrawResultBean
import com.garrilix.common.bean.qcjb.YiDunVerifyBean
import com.garrilix.common.bean.qcjb.YiDunVerifyErrorBean
import com.garrilix.common.event.EventCodes
import com.garrilix.common.helper.ToastHelper
import com.garrilix.common.network.NetworkRequest
import com.garrilix.common.network.NetworkResponse
import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import unnamed.CallbackWrapper
import unnamed.UserManager

/** 钱包：余额与提现规则、两步提现、验证码、手机号认证、绑定微信、免费能量、限时活动 */
class UserWalletViewModel : BaseViewModel() {
    /**
     * Wrapped in NetworkResponse so one observer receives both the success data and the error.
     */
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
        // Null here means the withdrawal failed; a success always posts a non-null result.
        withdrawResultLiveData.value = null
    }) { withdrawResultLiveData.value = it ?: WithdrawResultBean.Result() })

    fun getFreeEnergy() = request.answerBuyEnergy(CallbackWrapper({
        toastFail(it)
        // Null marks failure here, but a success may also post null if the server returns none.
        takeLivesLiveData.value = null
    }) { takeLivesLiveData.value = it })

    fun playActivity() = request.answerSignUp(CallbackWrapper(toastFail) { taskLiveData.value = it })

    fun submitPhoneState(token: String, opToken: String) =
        request.walletPhoneState(token, opToken, CallbackWrapper({ bindPhoneLiveData.value = false }) { bindPhoneLiveData.value = it == true })

    fun verifyCaptcha(validate: String, captchaId: String) = request.walletCaptcha(validate, captchaId, CallbackWrapper({
        // Turns the failure into an error result that carries the server message, so captcha
        // failures and reportCaptchaFailure results share one LiveData.
        yiDunVerifyErrorLiveData.value = YiDunVerifyErrorBean.Result().apply { captcha_verify_out_text = it.errMsg }
    }) { yiDunVerifyLiveData.value = it ?: YiDunVerifyBean.Result() })

    fun reportCaptchaFailure() = request.walletCaptchaFail(CallbackWrapper(toastFail) { yiDunVerifyErrorLiveData.value = it })

    /** 授权码换 openid 后绑定到当前用户 */
    fun bindWx(code: String?) {
        val fail: (RequestFailModel) -> Unit = {
            toastFail(it)
            bindWxLiveData.value = false
        }
        // A null code is sent as an empty string. Both steps share fail, so a failure in either
        // step posts false. If the token result is null, the bind step passes a null openid and
        // token.
        request.wechatToken(code ?: "", CallbackWrapper(fail) { wx ->
            request.wechatBind(UserManager.getInstance().getUserId(), wx?.openid, wx?.access_token, CallbackWrapper(fail) { bindWxLiveData.value = true })
        })
    }

    /** 没有绑定微信：到微信授权，授权码以 BindWXEvent 回到钱包 */
    fun startPhoneVerify(activity: Activity) {
        val appId = activity.getString(R.string.wechat_app_id)
        // The app id is registered before the request is sent, and the same id is used for both.
        WXAPIFactory.createWXAPI(activity, appId, false).apply { registerApp(appId) }.sendReq(SendAuth.Req().apply {
            scope = "snsapi_userinfo"
            state = "wechat_sdk_bind_" + EventCodes.WX_BIND_POSITION
        })
    }
}
