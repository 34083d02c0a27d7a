/*
 * Client for the backend. Each public method names a path and its parameters, and post does the
 * shared work. post runs on a shared thread pool: it turns the map into a JSON body, sends it
 * through send, reads the reply's code, msg and data, and parses data with Gson into the given
 * type. The result then returns to the main thread as callback.success or callback.fail. Instances
 * differ only in owner, and a destroyed LifecycleOwner drops its callback. Gson, the pool and
 * baseUrl are shared by every instance.
 */
package com.garrilix.common.network

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.garrilix.common.bean.AppConfigBean
import com.garrilix.common.bean.RequestFailModel
import com.garrilix.common.bean.UserBean
import com.garrilix.common.bean.YiDunVerifyBean
import com.garrilix.common.bean.YiDunVerifyErrorBean
import com.garrilix.common.bean.tx.UserWalletBean
import com.garrilix.common.bean.tx.UserWithdrawResultBean
import com.garrilix.common.bean.tx.WechatBean
import com.garrilix.common.bean.ccy.*
import com.garrilix.common.bean.qcjb.*
import com.garrilix.common.bean.walk.HomeWithdrawMoneyInfo
import com.garrilix.common.bean.walk.SignInDataHomeBean
import com.garrilix.common.bean.walk.WalkRewardBean
import com.garrilix.common.bean.walk.WithdrawResult
import com.garrilix.common.model.walk.ToolMainMusicModel
import com.garrilix.common.model.walk.ToolMainUserMoreModel
import com.garrilix.common.model.walk.ToolMedalListModel
import com.garrilix.common.model.walk.ToolWalkUserModel
import com.garrilix.common.model.walk.ToolMainBannerModel
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import unnamed.CallbackWrapper
import unnamed.UserManager
import java.lang.reflect.Type
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Executors

/**
 * 接口请求：POST JSON 到 [baseUrl] + 路径，应答 {code, msg, data}，code 200 为成功。
 * 结果在主线程交给回调；[owner] 是已销毁的页面时不再回调。
 */
class NetworkRequest private constructor(private val owner: Any?) {

    fun getAppConfig(callback: CallbackWrapper<AppConfigBean>) =
        post("app/config", mapOf(), AppConfigBean::class.java, callback)

    /**
     * The reply is parsed as UserBean. The device id is the only field sent.
     */
    fun deviceLogin(deviceId: String, callback: CallbackWrapper<UserBean>) =
        post("user/deviceLogin", mapOf("device_id" to deviceId), UserBean::class.java, callback)

    /**
     * Sends the same body as wechatToken but to wechat/login. Only the login reply is said to
     * carry user_id and token.
     */
    fun wechatLogin(code: String, callback: CallbackWrapper<WechatBean>) =
        post("wechat/login", mapOf("code" to code), WechatBean::class.java, callback)

    fun wechatToken(code: String, callback: CallbackWrapper<WechatBean>) =
        post("wechat/token", mapOf("code" to code), WechatBean::class.java, callback)

    /**
     * A null openid or accessToken is dropped from the JSON body, because default Gson leaves out
     * null map values.
     */
    fun wechatBind(userId: String, openid: String?, accessToken: String?, callback: CallbackWrapper<Any>) =
        post("wechat/bind", mapOf("user_id" to userId, "openid" to openid, "access_token" to accessToken), Any::class.java, callback)

    fun wechatVerify(ranStr: String, openId: String, callback: CallbackWrapper<YiDunVerifyBean>) =
        post("wechat/verify", mapOf("ran_str" to ranStr, "openid" to openId), YiDunVerifyBean::class.java, callback)

    fun wechatVerifyError(ranStr: String, callback: CallbackWrapper<YiDunVerifyErrorBean>) =
        post("wechat/verifyError", mapOf("ran_str" to ranStr), YiDunVerifyErrorBean::class.java, callback)

    fun yiDunVerify(userId: String, verifyId: String, reward: String, callback: CallbackWrapper<Any>) =
        post("yidun/verify", mapOf("user_id" to userId, "verify_id" to verifyId, "reward" to reward), Any::class.java, callback)

    fun userWallet(callback: CallbackWrapper<UserWalletBean>) =
        post("wallet/info", mapOf(), UserWalletBean::class.java, callback)

    /**
     * All four values are sent as strings, so numeric ids must be turned into text first.
     */
    fun userWithdraw(userId: String, withdrawId: String, price: String, type: String, callback: CallbackWrapper<UserWithdrawResultBean>) =
        post("wallet/withdraw", mapOf("user_id" to userId, "withdraw_id" to withdrawId, "price" to price, "type" to type),
            UserWithdrawResultBean::class.java, callback)
    fun answerHome(callback: CallbackWrapper<AnswerHomeBean.Result>) = post("answer/home", mapOf(), AnswerHomeBean.Result::class.java, callback)

    fun answerRolling(callback: CallbackWrapper<AnswerRollingBean.Result>) = post("answer/rolling", mapOf(), AnswerRollingBean.Result::class.java, callback)

    fun answerCgStatus(callback: CallbackWrapper<AnswerQYResultBean.Result>) = post("answer/cgStatus", mapOf(), AnswerQYResultBean.Result::class.java, callback)

    /**
     * data is parsed as a Java String. A reply whose data is an object or array fails to parse and
     * reaches fail as code -1.
     */
    fun answerSignUp(callback: CallbackWrapper<String>) = post("answer/signUp", mapOf(), String::class.java, callback)

    fun answerBuyEnergy(callback: CallbackWrapper<TakeLivesBean.Result>) = post("answer/buyEnergy", mapOf(), TakeLivesBean.Result::class.java, callback)

    fun answerSignList(callback: CallbackWrapper<AnswerSignInBean.Result>) = post("answer/signList", mapOf(), AnswerSignInBean.Result::class.java, callback)

    fun answerSign(way: String, day: String, callback: CallbackWrapper<SignInResultBean.Result>) = post("answer/sign", mapOf("sign_way" to way, "day" to day), SignInResultBean.Result::class.java, callback)

    fun answerRank(type: String, callback: CallbackWrapper<RankBean.Result>) = post("answer/rank", mapOf("type" to type), RankBean.Result::class.java, callback)

    fun answerTaskList(type: String, callback: CallbackWrapper<GameTaskBean.Result>) = post("answer/taskList", mapOf("type" to type), GameTaskBean.Result::class.java, callback)

    fun answerTakeTask(id: String, callback: CallbackWrapper<GameTaskBean.TakeResult>) = post("answer/takeTask", mapOf("id" to id), GameTaskBean.TakeResult::class.java, callback)

    fun answerAlipayAuth(callback: CallbackWrapper<AlipayAuthBean.Result>) = post("answer/alipayAuth", mapOf(), AlipayAuthBean.Result::class.java, callback)

    /**
     * Sends the code under auth_code, the same key walkBindAlipay uses for a different path.
     */
    fun answerBindAlipay(code: String, callback: CallbackWrapper<Boolean>) = post("answer/bindAlipay", mapOf("auth_code" to code), Boolean::class.java, callback)

    fun answerVerifyPhone(phone: String, callback: CallbackWrapper<Boolean>) = post("answer/verifyPhone", mapOf("phone" to phone), Boolean::class.java, callback)

    fun answerWithdraw(way: String, callback: CallbackWrapper<Boolean>) = post("answer/withdraw", mapOf("way" to way), Boolean::class.java, callback)

    fun wallet(callback: CallbackWrapper<AnswerWithdrawBean.Result>) = post("answer/wallet/info", mapOf(), AnswerWithdrawBean.Result::class.java, callback)

    /**
     * Passes id under withdraw_id and type under withdraw_type. status keeps its own name.
     */
    fun walletWithdraw(status: String, id: String, type: String, callback: CallbackWrapper<WithdrawResultBean.Result>) =
        post("answer/wallet/withdraw", mapOf("status" to status, "withdraw_id" to id, "withdraw_type" to type), WithdrawResultBean.Result::class.java, callback)

    /**
     * Fully qualified because com.garrilix.common.bean.YiDunVerifyBean is imported by name. That
     * explicit import wins over the qcjb wildcard, so the bare name would mean the other class.
     */
    fun walletCaptcha(validate: String, captchaId: String, callback: CallbackWrapper<com.garrilix.common.bean.qcjb.YiDunVerifyBean.Result>) =
        post("answer/wallet/captcha", mapOf("validate" to validate, "captcha_id" to captchaId), com.garrilix.common.bean.qcjb.YiDunVerifyBean.Result::class.java, callback)

    fun walletCaptchaFail(callback: CallbackWrapper<com.garrilix.common.bean.qcjb.YiDunVerifyErrorBean.Result>) = post("answer/wallet/captchaFail", mapOf(), com.garrilix.common.bean.qcjb.YiDunVerifyErrorBean.Result::class.java, callback)

    fun walletPhoneState(token: String, opToken: String, callback: CallbackWrapper<Boolean>) =
        post("answer/wallet/phoneState", mapOf("token" to token, "op_token" to opToken), Boolean::class.java, callback)

    fun walletSmsCode(phone: String, callback: CallbackWrapper<String>) = post("answer/wallet/smsCode", mapOf("phone" to phone), String::class.java, callback)

    fun walletSmsLogin(phone: String, code: String, callback: CallbackWrapper<Boolean>) =
        post("answer/wallet/smsLogin", mapOf("phone" to phone, "code" to code), Boolean::class.java, callback)

    /**
     * The data is returned as a raw JsonObject, so each caller reads its own keys.
     */
    fun walletRecords(callback: CallbackWrapper<JsonObject>) = post("answer/wallet/records", mapOf(), JsonObject::class.java, callback)

    /**
     * Sent as a JSON number, unlike recordNumber, which sends steps as text.
     */
    fun walkHome(steps: Int, callback: CallbackWrapper<JsonObject>) = post("walk/home", mapOf("steps" to steps), JsonObject::class.java, callback)

    fun walkSlotTake(taskId: Int, callback: CallbackWrapper<WalkRewardBean>) = post("walk/slotTake", mapOf("task_id" to taskId), WalkRewardBean::class.java, callback)

    fun walkCashTask(taskId: Int, callback: CallbackWrapper<WithdrawResult>) = post("walk/cashTask", mapOf("task_id" to taskId), WithdrawResult::class.java, callback)

    /**
     * The reply is parsed as WalkRewardBean, the same type the slot, red-packet and sign-in calls
     * use.
     */
    fun walkStepReward(steps: Int, callback: CallbackWrapper<WalkRewardBean>) = post("walk/stepReward", mapOf("steps" to steps), WalkRewardBean::class.java, callback)

    fun walkLuckyRed(callback: CallbackWrapper<WalkRewardBean>) = post("walk/luckyRed", mapOf(), WalkRewardBean::class.java, callback)

    fun walkFloatReward(callback: CallbackWrapper<WalkRewardBean>) = post("walk/floatReward", mapOf(), WalkRewardBean::class.java, callback)

    fun walkCashRed(callback: CallbackWrapper<WalkRewardBean>) = post("walk/cashRed", mapOf(), WalkRewardBean::class.java, callback)

    fun walkSignInfo(callback: CallbackWrapper<SignInDataHomeBean>) = post("walk/signInfo", mapOf(), SignInDataHomeBean::class.java, callback)

    fun walkSignIn(day: Int, callback: CallbackWrapper<WalkRewardBean>) = post("walk/signIn", mapOf("day" to day), WalkRewardBean::class.java, callback)

    fun walkRtaTarget(callback: CallbackWrapper<JsonObject>) = post("walk/rtaTarget", mapOf(), JsonObject::class.java, callback)

    fun walkBindAlipay(authCode: String, callback: CallbackWrapper<Any>) = post("walk/bindAlipay", mapOf("auth_code" to authCode), Any::class.java, callback)

    fun walkRtaWithdraw(callback: CallbackWrapper<WithdrawResult>) = post("walk/rtaWithdraw", mapOf(), WithdrawResult::class.java, callback)

    fun walkWithdrawInfo(callback: CallbackWrapper<HomeWithdrawMoneyInfo>) = post("walk/withdrawInfo", mapOf(), HomeWithdrawMoneyInfo::class.java, callback)

    /**
     * walkCashTask, walkRtaWithdraw and this call all parse their replies as WithdrawResult.
     */
    fun walkWithdrawMoney(callback: CallbackWrapper<WithdrawResult>) = post("walk/withdrawMoney", mapOf(), WithdrawResult::class.java, callback)

    fun getToolUser(callback: CallbackWrapper<ToolWalkUserModel.Result>) =
        post("tool/user", mapOf(), ToolWalkUserModel.Result::class.java, callback)
    fun getToolUserMore(callback: CallbackWrapper<ToolMainUserMoreModel.Result>) =
        post("tool/userMore", mapOf(), ToolMainUserMoreModel.Result::class.java, callback)
    fun getMyMedal(callback: CallbackWrapper<ToolMedalListModel.Result>) =
        post("tool/myMedal", mapOf(), ToolMedalListModel.Result::class.java, callback)
    fun clearUser(callback: CallbackWrapper<Any>) = post("user/clear", mapOf(), Any::class.java, callback)
    fun getMainMusic(callback: CallbackWrapper<ToolMainMusicModel.Result>) =
        post("tool/mainMusic", mapOf(), ToolMainMusicModel.Result::class.java, callback)
    fun getMainBanner(callback: CallbackWrapper<ToolMainBannerModel.Result>) =
        post("tool/mainBanner", mapOf(), ToolMainBannerModel.Result::class.java, callback)

    /**
     * Both values go out as strings.
     */
    fun recordNumber(steps: String, len: String, callback: CallbackWrapper<Any>) =
        post("tool/recordNumber", mapOf("steps" to steps, "len" to len), Any::class.java, callback)

    fun idiomQuestion(callback: CallbackWrapper<QuestionIdiomBean>) = post("idiom/question", mapOf(), QuestionIdiomBean::class.java, callback)

    fun idiomUserInfo(callback: CallbackWrapper<AnswerUserInfoBean>) = post("idiom/userInfo", mapOf(), AnswerUserInfoBean::class.java, callback)

    /**
     * Shares its path with qyDailyTask. This call sends no date and parses into the base class
     * rather than Result.
     */
    fun idiomDailyTask(callback: CallbackWrapper<DailyTaskResultBean>) = post("idiom/dailyTask", mapOf(), DailyTaskResultBean::class.java, callback)

    fun qyDailyTask(date: String, callback: CallbackWrapper<DailyTaskResultBean.Result>) = post("idiom/dailyTask", mapOf("date" to date), DailyTaskResultBean.Result::class.java, callback)

    fun idiomFastPass(callback: CallbackWrapper<Any>) = post("idiom/fastPass", mapOf(), Any::class.java, callback)

    fun idiomSignList(callback: CallbackWrapper<AnswerSignInBean.Result>) = post("idiom/signList", mapOf(), AnswerSignInBean.Result::class.java, callback)

    fun idiomSign(type: String, day: String, callback: CallbackWrapper<SignInResultBean.Result>) = post("idiom/sign", mapOf("type" to type, "day" to day), SignInResultBean.Result::class.java, callback)

    /**
     * num is renamed to question_num and isFast to is_fast in the body. id and answer keep their
     * names.
     */
    fun idiomAnswer(id: String, num: String, isFast: String, answer: String, callback: CallbackWrapper<AnswerResultBean>) =
        post("idiom/answer", mapOf("id" to id, "question_num" to num, "is_fast" to isFast, "answer" to answer), AnswerResultBean::class.java, callback)

    fun idiomExit(callback: CallbackWrapper<AnswerBackBean>) = post("idiom/exit", mapOf(), AnswerBackBean::class.java, callback)

    fun idiomRedPack(level: String, callback: CallbackWrapper<RedPackageBean>) = post("idiom/redPack", mapOf("level" to level), RedPackageBean::class.java, callback)

    fun idiomAddLives(callback: CallbackWrapper<Any>) = post("idiom/addLives", mapOf(), Any::class.java, callback)

    fun idiomCg2(code: String, callback: CallbackWrapper<Any>) = post("idiom/cg2", mapOf("code" to code), Any::class.java, callback)

    fun idiomLotteryInfo(callback: CallbackWrapper<AnswerLotteryResultBean>) = post("idiom/lotteryInfo", mapOf(), AnswerLotteryResultBean::class.java, callback)

    fun idiomLottery(callback: CallbackWrapper<AnswerLotteryResultBean>) = post("idiom/lottery", mapOf(), AnswerLotteryResultBean::class.java, callback)

    /**
     * Any Type can be passed, including a parameterized one, because Gson resolves it. The call
     * returns at once, and the callback runs later on the main thread.
     */
    fun <T> post(path: String, params: Map<String, Any?>, type: Type, callback: CallbackWrapper<T>) {
        executor.execute {
            // Written inside the try and read by the main-thread lambda. It stays null both on
            // failure and when data is missing.
            var data: T? = null
            val error = try {
                // send throws for an HTTP status of 400 or above, because
                // HttpURLConnection.getInputStream does. Those cases reach the catch below.
                val reply = JsonParser.parseString(send(path, gson.toJson(params))).asJsonObject
                // A reply without a code field throws here, and the catch then reports it as -1.
                val code = reply.get("code").asInt
                if (code == 200) {
                    // A missing or JSON-null data gives success(null), so callers of every method
                    // must allow a null result. A data value that does not fit type throws and is
                    // reported as -1.
                    data = reply.get("data")?.takeUnless { it.isJsonNull }?.let { gson.fromJson<T>(it, type) }
                    null
                } else {
                    // A non-200 code goes to fail with the server's msg, which is null when the
                    // key is absent. A JSON-null msg throws on asString and ends up as -1.
                    RequestFailModel(code, reply.get("msg")?.asString)
                }
            } catch (e: Exception) {
                // Every exception, whether network, parse or missing field, ends here as code -1
                // with the same connection-failed message. The cause is not kept.
                RequestFailModel(-1, "网络连接失败")
            }
            Handler(Looper.getMainLooper()).post {
                // Only DESTROYED drops the result. A stopped or paused owner still gets the
                // callback, and an owner that is null or not a LifecycleOwner always gets it.
                if ((owner as? LifecycleOwner)?.lifecycle?.currentState == Lifecycle.State.DESTROYED) return@post
                // Exactly one of success and fail runs for each request that is not dropped.
                if (error == null) callback.success(data) else callback.fail(error)
            }
        }
    }

    private fun send(path: String, body: String): String {
        // baseUrl is read at every call, so changing it affects later requests only. Paths have no
        // leading slash, so baseUrl must end with one.
        val connection = URL(baseUrl + path).openConnection() as HttpURLConnection
        try {
            connection.requestMethod = "POST"
            // The limits are 5 seconds to connect and 10 seconds to read. Hitting either throws,
            // and post reports it as -1.
            connection.connectTimeout = 5000
            connection.readTimeout = 10000
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8")
            // The current token from UserManager is read for every request, so a login that
            // replaces it applies to the next call.
            connection.setRequestProperty("token", UserManager.getInstance().getToken())
            // toByteArray uses UTF-8, which matches the charset declared in Content-Type.
            connection.outputStream.use { it.write(body.toByteArray()) }
            return connection.inputStream.use { it.readBytes().toString(Charsets.UTF_8) }
        } finally {
            // Runs on both success and failure, so each request releases its connection.
            connection.disconnect()
        }
    }

    companion object {
        /** 接口地址，默认本机；可由系统属性 api.base 指定 */
        @JvmStatic
        var baseUrl: String = System.getProperty("api.base") ?: "http://127.0.0.1:8966/"

        private val gson = Gson()
        /**
         * A cached pool starts a thread whenever none is idle. There is no limit on requests
         * running at once and no order between them, so callbacks can arrive in any order.
         */
        private val executor = Executors.newCachedThreadPool()

        @JvmStatic
        fun of(owner: Any?) = NetworkRequest(owner)
    }
}
