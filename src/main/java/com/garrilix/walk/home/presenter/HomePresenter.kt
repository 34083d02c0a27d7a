/*
 * Loads the walk home screen's data for a NewHomeStepView and acts on it. It turns the home feed
 * into list rows, stores the target flags in the shared AppConfigHolder config, and claims
 * rewards, sign-in and withdrawals through NetworkRequest. attach must be called before any
 * request, because callbacks write to the lateinit view; attach also registers on the default
 * EventBus, and detach unregisters. Reward and payout callbacks reload the home data afterwards.
 * EventBus events for steps, lucky red packets, withdraw info and task lists start the matching
 * requests.
 */
package com.garrilix.walk.home.presenter

import android.app.Activity
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.garrilix.common.bean.RequestFailModel
import com.garrilix.common.bean.walk.FlowRewardBean
import com.garrilix.common.bean.walk.GetTaskListEvent
import com.garrilix.common.bean.walk.HomeMeDivider
import com.garrilix.common.bean.walk.HomeTask
import com.garrilix.common.bean.walk.HomeTaskCategoryTitle
import com.garrilix.common.bean.walk.HomeToolImageTask
import com.garrilix.common.bean.walk.MainHeaderTaskBean
import com.garrilix.common.bean.walk.MoneyWithDrawEvent
import com.garrilix.common.bean.walk.NewHomeMainUserInfo
import com.garrilix.common.bean.walk.SignInDataHomeBean
import com.garrilix.common.bean.walk.SignRewardBean
import com.garrilix.common.bean.walk.WalkRewardBean
import com.garrilix.common.bean.walk.WithdrawResult
import com.garrilix.common.bean.walk.YunDongEvent
import com.garrilix.common.event.EventCodes
import com.garrilix.common.network.NetworkRequest
import com.garrilix.common.utils.ToastUtils
import com.garrilix.walk.home.view.NewHomeStepView
import com.google.gson.Gson
import com.google.gson.JsonObject
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.AppConfigHolder
import unnamed.CallbackWrapper
import unnamed.SpUtils

/**
 * 走路首页的数据：首页列表、RTA 目标、签到和各类奖励、提现信息，结果交给 [view]。
 */
class HomePresenter(private val activity: Activity) {
    /**
     * Only attach sets this, so a callback that arrives before attach throws
     * UninitializedPropertyAccessException.
     */
    lateinit var view: NewHomeStepView

    /** 1：待检查 RTA 目标提现，-1：已处理 */
    var rtaStatus = 0
    var isDataLoaded = false
    /**
     * Parses the user_info and tasks parts of the home response.
     */
    private val gson = Gson()

    fun attach(view: NewHomeStepView) {
        this.view = view
        // Registering lets the @Subscribe methods below receive events. detach must be called to
        // undo it, because the default EventBus keeps a reference to this presenter.
        EventBus.getDefault().register(this)
    }

    fun detach() = EventBus.getDefault().unregister(this)

    /**
     * The step count stored under KEY_XXL_STEP, or 0 when absent. It is sent with the home and
     * step-reward requests and copied into the header row.
     */
    private fun steps() = SpUtils.getInt("KEY_XXL_STEP", 0)

    private fun request() = NetworkRequest.of(activity)

    private fun toast(error: RequestFailModel) = ToastUtils.show(error.errMsg)

    fun requestHomeData() {
        // A success with a null body goes to the same failure path as a network error, with a
        // fixed message.
        request().walkHome(steps(), CallbackWrapper({ view.onLoadFailed(it.errMsg) }) { data ->
            if (data == null) view.onLoadFailed("数据为空") else rows(data).let {
                // Row 0 is always the header built by rows, so the cast below holds.
                view.onHomeDataLoaded(it)
                view.onTaskBeanListChanged((it[0] as NewHomeMainUserInfo).taskBeanList)
            }
        })
    }

    /** 顶部信息、任务分类标题、任务、分隔、工具入口 */
    private fun rows(data: JsonObject): List<Any?> {
        val header = gson.fromJson(data.get("user_info"), NewHomeMainUserInfo::class.java)
        // The header shows the locally stored steps, so it matches the value sent with the
        // request.
        header.stepSum = steps()
        val tasks = gson.fromJson(data.get("tasks"), Array<HomeTask.DataBean.ListBean>::class.java)
        // The order is fixed: header, one category title, the tasks in server order, a divider,
        // then the health tool row. For example, three tasks give seven rows.
        return listOf(header, HomeTaskCategoryTitle().apply { title = "每日任务" }) + tasks +
                listOf(HomeMeDivider(), HomeToolImageTask().apply { title = "健康工具"; desc = "BMI 体重指数，看看你的体重是否标准" })
    }

    fun loadRtaTarget() {
        // On failure the view is asked to check the status. On success each flag is false when the
        // body or its key is missing.
        request().walkRtaTarget(CallbackWrapper({ view.checkRtaStatus() }) { data ->
            AppConfigHolder.config.setIs_rta_target(data?.get("is_rta_target")?.asBoolean == true)
            AppConfigHolder.config.isRta_is_tx = data?.get("rta_is_tx")?.asBoolean == true
            view.checkRtaTarget()
        })
    }

    /**
     * The shared success path for gold rewards. A null body is ignored. Otherwise the new balance
     * is saved as a string under KEY_USER_GOLD, the view is told through onSignReward or
     * onFlowReward, and the home list is reloaded. A failure only shows the server message.
     */
    private fun rewarded(isSign: Boolean): CallbackWrapper<WalkRewardBean> = CallbackWrapper({ toast(it) }) { reward ->
        reward ?: return@CallbackWrapper
        SpUtils.putString("KEY_USER_GOLD", reward.user_gold.toString())
        // Sign-in rewards carry only gold; every other kind also passes money.
        if (isSign) view.onSignReward(SignRewardBean().apply { gold = reward.gold })
        else view.onFlowReward(FlowRewardBean().apply { gold = reward.gold; money = reward.money })
        requestHomeData()
    }

    /** 位置任务：红包和金币 */
    fun takeSlot(taskId: Int) = request().walkSlotTake(taskId, rewarded(false))

    /** 现金任务：直接打款到支付宝 */
    fun takeCashTask(task: MainHeaderTaskBean, onPaid: (WithdrawResult) -> Unit) {
        // onPaid runs only for a non-null result, but any success reloads the home data.
        request().walkCashTask(task.task_id, CallbackWrapper({ toast(it) }) { result ->
            result?.let(onPaid)
            requestHomeData()
        })
    }

    fun takeFloatReward() = request().walkFloatReward(rewarded(false))

    fun loadSignIn(onLoaded: (SignInDataHomeBean) -> Unit) {
        // A null body is dropped, so onLoaded is not called.
        request().walkSignInfo(CallbackWrapper({ toast(it) }) { it?.let(onLoaded) })
    }

    /**
     * Sends the chosen day's number, and the reward goes through the sign branch of rewarded.
     */
    fun signIn(gold: SignInDataHomeBean.DailyGold) = request().walkSignIn(gold.day, rewarded(true))

    fun requestWithdrawInfo() {
        request().walkWithdrawInfo(CallbackWrapper({ toast(it) }) { it?.let { info -> view.onWithdrawInfo(info) } })
    }

    fun withdrawMoney(onPaid: (WithdrawResult) -> Unit) {
        request().walkWithdrawMoney(CallbackWrapper({ toast(it) }) { result ->
            result?.let(onPaid)
            requestHomeData()
        })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onYunDongEvent(event: YunDongEvent) {
        // Picks the endpoint. The step position claims with the stored steps. Any other position
        // claims a slot by task id, and an id that is not a number is sent as 0.
        val claim = {
            if (event.position == YunDongEvent.POSITION_STEP) request().walkStepReward(steps(), rewarded(false))
            else takeSlot(event.taskId.toIntOrNull() ?: 0)
        }
        // Without the ad flag, the reward is claimed at once.
        if (!event.adFlag) return claim()
        TTRewardVideoAd().showRewardVideoAd(activity, object : TTRewardVideoAd.RewardAdInteractionListener {
            // Set by the reward check. The claim waits until the ad closes and runs only if the
            // last check passed, so closing before the reward is verified gives nothing.
            private var verified = false

            override fun onRewardVerify(rewardVerify: Boolean) {
                verified = rewardVerify
            }

            override fun onAdClose() {
                if (verified) claim()
            }
        })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLuckyRedEvent(event: EventCodes) {
        // EventCodes carries many types; only SQHB_TYPE claims a reward here.
        if (event.type == EventCodes.SQHB_TYPE) request().walkLuckyRed(rewarded(false))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMoneyWithdrawEvent(event: MoneyWithDrawEvent) = requestWithdrawInfo()

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGetTaskListEvent(event: GetTaskListEvent) = requestHomeData()
}
