/*
 * Serves the timed challenge screen with the same idiom endpoints as AnswerIdiomThousandViewModel,
 * plus a dated daily task request. Each method fires one request and routes its success and its
 * failure into separate event LiveData, and several failures share one event. submitAnswer reads
 * the question held in questionEvent, so requestQuestion should have succeeded first. Unlike the
 * thousand-level model, a failed answer does not request a new question.
 */
package com.garrilix.answer.mvvm.viewmodel

import androidx.lifecycle.MutableLiveData
import com.garrilix.common.bean.BaseRequestModel
import com.garrilix.common.bean.RequestFailModel
import com.garrilix.common.bean.ccy.AnswerResultBean
import com.garrilix.common.bean.ccy.AnswerUserInfoBean
import com.garrilix.common.bean.ccy.LiveBean
import com.garrilix.common.bean.ccy.QuestionIdiomBean
import com.garrilix.common.bean.ccy.RedPackageBean
import com.garrilix.common.bean.qcjb.AnswerBackBean
import com.garrilix.common.bean.qcjb.AnswerSignInBean
import com.garrilix.common.bean.qcjb.DailyTaskResultBean
import com.garrilix.common.bean.qcjb.SignInResultBean
import com.garrilix.common.network.NetworkRequest
import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel
import unnamed.CallbackWrapper

/** 限时闯关：与千关闯关共用服务端的题目、答题和各项辅助 */
class AnswerQYViewModel : BaseViewModel() {
    val exitEvent = MutableLiveData<BaseRequestModel>()
    val answerBackEvent = MutableLiveData<AnswerBackBean?>()
    val questionEvent = MutableLiveData<QuestionIdiomBean?>()
    val loadFailEvent = MutableLiveData<RequestFailModel>()
    val energyEvent = MutableLiveData<LiveBean>()
    /**
     * Shared by the red pack and daily task failures.
     */
    val errorEvent = MutableLiveData<RequestFailModel>()
    val redPackEvent = MutableLiveData<RedPackageBean>()
    /**
     * Shared by the user info and sign list failures.
     */
    val failEvent = MutableLiveData<RequestFailModel>()
    val userInfoEvent = MutableLiveData<AnswerUserInfoBean?>()
    val answerResultEvent = MutableLiveData<AnswerResultBean>()
    val answerFailEvent = MutableLiveData<RequestFailModel>()
    val fastPassEvent = MutableLiveData<BaseRequestModel>()
    val cgFailEvent = MutableLiveData<RequestFailModel>()
    val signInPopupEvent = MutableLiveData<AnswerSignInBean.Result?>()
    val signInEvent = MutableLiveData<SignInResultBean.Result?>()
    val dailyTaskEvent = MutableLiveData<DailyTaskResultBean.Result?>()

    val lives = MutableLiveData<String>()
    val txDesc = MutableLiveData<String>()
    val timeText = MutableLiveData<String>()
    val countDownText = MutableLiveData<String>()
    val adSkipText = MutableLiveData<String>()
    val cjText = MutableLiveData<String>()
    val cjCountText = MutableLiveData<String>()
    val quickPassText = MutableLiveData<String>()
    val quickPassVisible = MutableLiveData(false)
    val partTimeVisible = MutableLiveData(false)
    val progressVisible = MutableLiveData(false)
    val accelerateVisible = MutableLiveData(false)

    private val request get() = NetworkRequest.of(this)

    fun requestQuestion() = request.idiomQuestion(CallbackWrapper({ loadFailEvent.value = it }) { questionEvent.value = it })

    fun requestUserInfo() = request.idiomUserInfo(CallbackWrapper({ failEvent.value = it }) { userInfoEvent.value = it })

    /**
     * Lives come inside the user info, so refreshing them repeats that request.
     */
    fun refreshLives() = requestUserInfo()

    /**
     * Both requests start at once, and their results may arrive in either order.
     */
    fun refreshAll() {
        requestQuestion()
        requestUserInfo()
    }

    fun signClick() = request.idiomSignList(CallbackWrapper({ failEvent.value = it }) { signInPopupEvent.value = it })

    /**
     * Failure posts null instead of an error, so observers read null as a failed sign-in.
     */
    fun signIn(type: String, day: String) = request.idiomSign(type, day, CallbackWrapper({ signInEvent.value = null }) { signInEvent.value = it })

    /**
     * The server result is dropped and a new empty BaseRequestModel is posted, so observers learn
     * only that the pass succeeded.
     */
    fun quickPass() = request.idiomFastPass(CallbackWrapper({ cgFailEvent.value = it }) { fastPassEvent.value = BaseRequestModel() })

    /** 提交填好的格子，由服务端判对错 */
    fun submitAnswer(id: String, questionNum: String, isFast: String) {
        // Same answer format as the thousand-level model: characters joined per idiom, idioms
        // joined by commas, and a null question gives an empty string.
        val answer = questionEvent.value?.questions?.idiom?.joinToString(",") { idiom -> idiom.grids.joinToString("") { it.idiom ?: "" } } ?: ""
        request.idiomAnswer(id, questionNum, isFast, answer, CallbackWrapper({ answerFailEvent.value = it }) { answerResultEvent.value = it })
    }

    fun submitLuckyPack(index: String) = request.idiomRedPack(index, CallbackWrapper({ errorEvent.value = it }) { redPackEvent.value = it })

    /**
     * Failure details are dropped: an empty BaseRequestModel in exitEvent only signals that the
     * request failed.
     */
    fun requestBackInfo() = request.idiomExit(CallbackWrapper({ exitEvent.value = BaseRequestModel() }) { answerBackEvent.value = it })

    /**
     * The only request here that takes a date; the value posted is the nested Result, not the
     * whole DailyTaskResultBean.
     */
    fun requestWithdrawDate(date: String) = request.qyDailyTask(date, CallbackWrapper({ errorEvent.value = it }) { dailyTaskEvent.value = it })
}
