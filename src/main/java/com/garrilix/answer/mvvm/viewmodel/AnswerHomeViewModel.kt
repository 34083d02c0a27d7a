/*
 * Holds the answer home screen's network results as LiveData. Each public method fires one request
 * through NetworkRequest bound to this view model and writes the outcome into one LiveData that
 * the screen and its dialogs observe. Failures are handled per call: some wrap the error in
 * NetworkResponse.error, some post null or false, and the rest only toast through toastFail and
 * leave their LiveData unchanged. Alipay withdrawal spans several calls: getAlipayAuth fills
 * bindPhoneLiveData, and bindAlipay then sets bindAlipayLiveData. Once that value is true,
 * SelectWithdrawWayDialog calls withdraw("alipay").
 */
package com.garrilix.answer.mvvm.viewmodel

import androidx.lifecycle.MutableLiveData
import com.garrilix.common.bean.RequestFailModel
import com.garrilix.common.bean.qcjb.AlipayAuthBean
import com.garrilix.common.bean.qcjb.AnswerHomeBean
import com.garrilix.common.bean.qcjb.AnswerQYResultBean
import com.garrilix.common.bean.qcjb.AnswerRollingBean
import com.garrilix.common.bean.qcjb.AnswerSignInBean
import com.garrilix.common.bean.qcjb.GameTaskBean
import com.garrilix.common.bean.qcjb.RankBean
import com.garrilix.common.bean.qcjb.SignInResultBean
import com.garrilix.common.bean.qcjb.TakeLivesBean
import com.garrilix.common.helper.ToastHelper
import com.garrilix.common.network.NetworkRequest
import com.garrilix.common.network.NetworkResponse
import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel
import unnamed.CallbackWrapper

/** 答题首页：首页数据、签到、播报、千元挑战、能量、排行榜、任务、提现 */
class AnswerHomeViewModel : BaseViewModel() {
    val homeLiveData = MutableLiveData<NetworkResponse<AnswerHomeBean.Result?>>()
    val bmCgStatusLiveData = MutableLiveData<String?>()
    val signInLiveData = MutableLiveData<AnswerSignInBean.Result?>()
    val signInResultLiveData = MutableLiveData<SignInResultBean.Result?>()
    val rollingLiveData = MutableLiveData<AnswerRollingBean.Result?>()
    val qyLiveData = MutableLiveData<AnswerQYResultBean.Result?>()
    val bindPhoneLiveData = MutableLiveData<AlipayAuthBean.Result?>()
    val bindAlipayLiveData = MutableLiveData<Boolean>()
    val takeLivesLiveData = MutableLiveData<TakeLivesBean.Result?>()
    val withdrawLiveData = MutableLiveData<Boolean>()
    val bindWxLiveData = MutableLiveData<Boolean>()
    val rankData = MutableLiveData<NetworkResponse<RankBean.Result>>()
    private val taskList = MutableLiveData<NetworkResponse<GameTaskBean.Result>>()
    /**
     * Exposed as mutable through taskListMap for callers to store lists by key; nothing in this
     * class writes to it.
     */
    private val taskMap = HashMap<Int?, List<GameTaskBean.Result.TaskItemBean>?>()
    private val takeResult = MutableLiveData<GameTaskBean.TakeResult?>()

    /**
     * This is a getter, so NetworkRequest.of(this) runs on every call instead of being cached.
     */
    private val request get() = NetworkRequest.of(this)

    /**
     * Shared failure handler that only shows errMsg as a toast.
     */
    private val toastFail: (RequestFailModel) -> Unit = { ToastHelper.show(it.errMsg) }

    fun loadHome() = request.answerHome(CallbackWrapper({ homeLiveData.value = NetworkResponse.error(it) }) {
        homeLiveData.value = NetworkResponse.success(it)
    })

    fun refreshHomeInfo() = request.answerSignList(CallbackWrapper { signInLiveData.value = it })

    /**
     * Failure posts null, so an observer hears back whether the sign-in succeeds or fails.
     */
    fun signIn(signWay: String, day: String) =
        request.answerSign(signWay, day, CallbackWrapper({ signInResultLiveData.value = null }) { signInResultLiveData.value = it })

    fun loadRolling() = request.answerRolling(CallbackWrapper { rollingLiveData.value = it })

    fun refreshCgStatus() = request.answerCgStatus(CallbackWrapper { qyLiveData.value = it })

    /**
     * Failure only toasts; bmCgStatusLiveData keeps its previous value.
     */
    fun startQyChallenge() = request.answerSignUp(CallbackWrapper(toastFail) { bmCgStatusLiveData.value = it })

    /**
     * Failure both toasts and posts null, so observers see an outcome either way.
     */
    fun buyEnergy() = request.answerBuyEnergy(CallbackWrapper({
        toastFail(it)
        takeLivesLiveData.value = null
    }) { takeLivesLiveData.value = it })

    fun getAlipayAuth() = request.answerAlipayAuth(CallbackWrapper(toastFail) { bindPhoneLiveData.value = it })

    /**
     * A null or non-true response stores false; only an exact true lets the withdraw dialog
     * continue.
     */
    fun bindAlipay(authCode: String) = request.answerBindAlipay(authCode, CallbackWrapper(toastFail) { bindAlipayLiveData.value = it == true })

    /**
     * it == true turns a null or non-true response into false.
     */
    fun verifyPhone(phone: String) = request.answerVerifyPhone(phone, CallbackWrapper(toastFail) { bindWxLiveData.value = it == true })

    /**
     * Failure posts false after the toast, so observers always get a definite result.
     */
    fun withdraw(way: String) = request.answerWithdraw(way, CallbackWrapper({
        toastFail(it)
        withdrawLiveData.value = false
    }) { withdrawLiveData.value = it == true })

    fun fetchRank(type: String) = request.answerRank(type, CallbackWrapper({ rankData.value = NetworkResponse.error(it) }) {
        // A null success body is replaced by an empty RankBean.Result, so a success never carries
        // null.
        rankData.value = NetworkResponse.success(it ?: RankBean.Result())
    })

    fun loadTaskList(type: String) = request.answerTaskList(type, CallbackWrapper({ taskList.value = NetworkResponse.error(it) }) {
        // A null result or an empty taskList becomes NetworkResponse.empty(); the !! is reached
        // only when taskList is non-empty, so it is non-null there.
        taskList.value = if (it?.taskList.isNullOrEmpty()) NetworkResponse.empty() else NetworkResponse.success(it!!)
    })

    /**
     * Failure only toasts; takeResult changes only on success.
     */
    fun takeTask(id: String) = request.answerTakeTask(id, CallbackWrapper(toastFail) { takeResult.value = it })

    fun taskListMap(): MutableMap<Int?, List<GameTaskBean.Result.TaskItemBean>?> = taskMap

    fun taskListLiveData() = taskList

    fun takeResultLiveData() = takeResult
}
