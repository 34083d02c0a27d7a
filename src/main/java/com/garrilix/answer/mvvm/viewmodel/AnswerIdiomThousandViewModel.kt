/*
 * Drives the thousand-level idiom challenge screen by turning each request into a LiveData update
 * that the screen observes. Each request method passes a CallbackWrapper whose first lambda
 * handles failure and whose last handles success, so data and errors arrive in separate LiveData.
 * answerGoing reads the question held in questionBean, so loadData should have delivered one
 * first; otherwise an empty answer is sent. Requests are independent of one another and may
 * complete in any order.
 */
package com.garrilix.answer.mvvm.viewmodel

import androidx.lifecycle.MutableLiveData
import com.garrilix.common.bean.RequestFailModel
import com.garrilix.common.bean.ccy.AnswerResultBean
import com.garrilix.common.bean.ccy.AnswerUserInfoBean
import com.garrilix.common.bean.ccy.QuestionIdiomBean
import com.garrilix.common.bean.ccy.RedPackageBean
import com.garrilix.common.bean.qcjb.AnswerBackBean
import com.garrilix.common.bean.qcjb.AnswerSignInBean
import com.garrilix.common.bean.qcjb.DailyTaskResultBean
import com.garrilix.common.bean.qcjb.SignInResultBean
import com.garrilix.common.network.NetworkRequest
import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel
import unnamed.CallbackWrapper

/** 千关闯关：题目、答题、快速过关、签到、阶段红包、能量、退出挽留 */
class AnswerIdiomThousandViewModel : BaseViewModel() {
    val exitBean = MutableLiveData<RequestFailModel>()
    val backBean = MutableLiveData<AnswerBackBean?>()
    val questionBean = MutableLiveData<QuestionIdiomBean?>()
    val errorCode = MutableLiveData<RequestFailModel>()
    val liveData = MutableLiveData<Any?>()
    val requestFailModel = MutableLiveData<RequestFailModel>()
    val redPackageBean = MutableLiveData<RedPackageBean>()
    val codeFailModel = MutableLiveData<RequestFailModel>()
    val userInfoBean = MutableLiveData<AnswerUserInfoBean?>()
    val liveResultBean = MutableLiveData<AnswerResultBean>()
    val quickPass = MutableLiveData<Any?>()
    val quickPassError = MutableLiveData<RequestFailModel>()
    val signResult = MutableLiveData<AnswerSignInBean.Result?>()
    val signReward = MutableLiveData<SignInResultBean.Result?>()
    val dailyTaskResult = MutableLiveData<DailyTaskResultBean?>()

    val isFastVisible = MutableLiveData(false)
    val fastNumCount = MutableLiveData<String>()
    val lives = MutableLiveData<String>()
    val txDes = MutableLiveData<String>()
    val countdownText = MutableLiveData<String>()
    val adCooldownText = MutableLiveData<String>()
    val cjCooldownText = MutableLiveData<String>()
    val surplusText = MutableLiveData<String>()
    val liveText = MutableLiveData<String>()
    val isPartTime = MutableLiveData(false)
    val isPartTimeRuning = MutableLiveData(true)
    val isLiveRuning = MutableLiveData(false)

    /**
     * A getter, so every call builds a new NetworkRequest for this view model instead of caching
     * one.
     */
    private val request get() = NetworkRequest.of(this)

    /**
     * Shared failure handler: the user info, sign list, red pack, lives and idiomCg2 requests all
     * report into requestFailModel, so its observer cannot tell which call failed.
     */
    private val fail: (RequestFailModel) -> Unit = { requestFailModel.value = it }

    fun loadData() = request.idiomQuestion(CallbackWrapper({ errorCode.value = it }) { questionBean.value = it })

    fun getUserInfo() = request.idiomUserInfo(CallbackWrapper(fail) { userInfoBean.value = it })

    /**
     * The only request here built with a success lambda alone; no failure handler is passed.
     */
    fun getDailyTask() = request.idiomDailyTask(CallbackWrapper { dailyTaskResult.value = it })

    fun fastPass() = request.idiomFastPass(CallbackWrapper({ quickPassError.value = it }) { quickPass.value = it })

    fun getSignList() = request.idiomSignList(CallbackWrapper(fail) { signResult.value = it })

    /**
     * Failure posts null rather than an error model, so null in signReward marks a failed sign-in.
     */
    fun signDaySign(type: String, day: String) = request.idiomSign(type, day, CallbackWrapper({ signReward.value = null }) { signReward.value = it })

    /** 提交填好的格子，由服务端判对错；答错提示后重新出题 */
    fun answerGoing(id: String, questionNum: String, isFast: String) {
        // Joins each idiom's grid characters, treating a null character as empty, then joins the
        // idioms with commas: grids A B C D and E F null H give "ABCD,EFH".
        val answer = questionBean.value?.questions?.idiom?.joinToString(",") { idiom -> idiom.grids.joinToString("") { it.idiom ?: "" } } ?: ""
        // After a wrong answer or any other failure, loadData fetches a new question to replace
        // the current one.
        request.idiomAnswer(id, questionNum, isFast, answer, CallbackWrapper({
            codeFailModel.value = it
            loadData()
        }) { if (it != null) liveResultBean.value = it })
    }

    fun exit() = request.idiomExit(CallbackWrapper({ exitBean.value = it }) { backBean.value = it })

    /**
     * A null success result is ignored, so redPackageBean keeps its previous value.
     */
    fun startRedPack(level: String) = request.idiomRedPack(level, CallbackWrapper(fail) { if (it != null) redPackageBean.value = it })

    fun addLives() = request.idiomAddLives(CallbackWrapper(fail) { liveData.value = it })

    /**
     * The success result is dropped; only failures reach an observer.
     */
    fun getidiomCg2(code: String) = request.idiomCg2(code, CallbackWrapper(fail) {})
}
