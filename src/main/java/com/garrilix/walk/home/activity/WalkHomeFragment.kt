/*
 * Walk tab fragment. It builds a HomePresenter and a NewHomeStepView, links them, and implements
 * HomeStepListener to turn the view's events into presenter calls, dialogs and navigation. Its
 * lifetime follows the view: onCreateView creates the pair and registers for EventBus, and
 * onDestroyView undoes both. A withdrawal either calls the presenter directly or, when the config
 * flag is set, first goes through WithdrawPresenter.
 */
package com.garrilix.walk.home.activity

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.bramelix.qcjb.tool.ui.fragment.ToolBMICalculatorFragment
import com.garrilix.common.app.AppContext
import com.garrilix.common.bean.walk.GoldUpdateEvent
import com.garrilix.common.bean.walk.HomeSignTask
import com.garrilix.common.bean.walk.HomeWithdrawMoneyInfo
import com.garrilix.common.bean.walk.MainGuideEvent
import com.garrilix.common.bean.walk.MainHeaderTaskBean
import com.garrilix.common.bean.walk.WithdrawResult
import com.garrilix.common.event.EventCodes
import com.garrilix.common.utils.ToastUtils
import com.garrilix.mvvm.ui.BaseReplaceFragmentActivity
import com.garrilix.walk.dialogk.KNewSignInTaskDialog
import com.garrilix.walk.dialogk.KNewTxSuccessDialog
import com.garrilix.walk.home.presenter.HomePresenter
import com.garrilix.walk.home.view.NewHomeStepView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.AppConfigHolder
import unnamed.HomeStepListener
import unnamed.SpUtils
import unnamed.Tracker
import unnamed.WithdrawPresenter
import unnamed.WithdrawView

/** 走路首页页签：承载 [NewHomeStepView]，处理它交给页面的事件 */
class WalkHomeFragment : Fragment(), HomeStepListener {
    private lateinit var presenter: HomePresenter
    lateinit var stepView: NewHomeStepView
        private set

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The presenter must exist before the view, which takes it, and attach links them before
        // the view's onCreate runs.
        presenter = HomePresenter(requireActivity())
        stepView = NewHomeStepView(requireActivity(), presenter, this)
        presenter.attach(stepView)
        stepView.onCreate(savedInstanceState)
        // Registration happens once per view and is paired with unregister in onDestroyView, so a
        // recreated view does not register twice.
        EventBus.getDefault().register(this)
        return stepView.getRootView()
    }

    override fun onResume() {
        super.onResume()
        stepView.onResume()
        // Runs on every resume, including each time HomeActivity shows this tab again, so the
        // page-show event is tracked each time.
        stepView.onPageShown()
    }

    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        stepView.onDestroy()
        presenter.detach()
        super.onDestroyView()
    }

    /**
     * The success dialog gets an empty close callback.
     */
    private fun showTxSuccess(result: WithdrawResult) = KNewTxSuccessDialog(requireActivity(), result) {}.show()

    override fun onRefreshRequested() = presenter.requestHomeData()

    override fun onTaskClick(bean: MainHeaderTaskBean?) {
        // A null task is ignored.
        bean?.let { presenter.takeCashTask(it, ::showTxSuccess) }
    }

    override fun onPageShown() = Tracker.instance.trackEvent(AppContext.instance, "homepg_show")

    override fun onGoldUpdated(gold: String) {
        // Gold is cached in preferences as a string, and a GoldUpdateEvent is posted for
        // subscribers.
        SpUtils.putString("KEY_USER_GOLD", gold)
        EventBus.getDefault().post(GoldUpdateEvent())
    }

    override fun onThousandsYuanClick() {
        // The host is cast to HomeActivity. Where there is no answer tab, as in the tool tab list,
        // only a toast is shown.
        if (!(activity as HomeActivity).selectTab("答题")) ToastUtils.show("千元挑战即将开放")
    }

    override fun onFloatWidgetClick() = presenter.takeFloatReward()

    override fun onToolClick() = BaseReplaceFragmentActivity.start(ToolBMICalculatorFragment(), activity)

    override fun showGoldDialog(gold: Int, isSign: Boolean, money: Double) {
        // A positive money amount takes priority over gold: money 0.3 shows +0.30 元, while money 0
        // shows the gold count.
        AlertDialog.Builder(requireActivity()).setTitle(if (isSign) "签到成功" else "恭喜获得")
            .setMessage(if (money > 0) "+${"%.2f".format(money)} 元" else "+$gold 金币").setPositiveButton("开心收下", null).show()
    }

    override fun onWithdrawMoneyInfo(info: HomeWithdrawMoneyInfo) {
        AlertDialog.Builder(requireActivity()).setTitle("红包提现")
            .setMessage("红包余额 ${"%.2f".format(info.money)} 元\n${info.tips ?: ""}")
            .setNegativeButton("再攒攒", null)
            .setPositiveButton("提现到支付宝") { _, _ -> withdrawMoney() }.show()
    }

    private fun withdrawMoney() {
        // Without the sign-in flag the withdrawal goes straight to the presenter; with it, binding
        // must succeed first.
        if (!AppConfigHolder.config.isIs_show_zfb_sign_in) return presenter.withdrawMoney(::showTxSuccess)
        WithdrawPresenter(requireActivity(), object : WithdrawView {
            override fun onBindSuccess() {
                // The flag is cleared on the in-memory config, so later withdrawals in this run
                // skip binding.
                AppConfigHolder.config.isIs_show_zfb_sign_in = false
                presenter.withdrawMoney(::showTxSuccess)
            }

            override fun onAuthFailed(message: String?) = ToastUtils.show("未授权成功，提现失败")
        }).withdraw()
    }

    override fun onSignClick(task: HomeSignTask?) {
        // Sign-in data is loaded first; the dialog's confirm callback calls signIn with its
        // argument.
        presenter.loadSignIn { data -> KNewSignInTaskDialog(requireActivity(), data, { presenter.signIn(it) }, {}).show() }
    }

    override fun onHelpClick() {
        AlertDialog.Builder(requireActivity()).setTitle("规则说明")
            .setMessage("1. 每积累一定步数可兑换金币，兑换后需冷却一段时间。\n2. 红包和金币位置领取后需冷却，每日有次数上限。\n3. 手气红包每日限领，冷却结束后可领。\n4. 每天签到一次，连续签到奖励更多。")
            .setPositiveButton("知道了", null).show()
    }

    /**
     * Delivered on the main thread because it scrolls the step view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMainGuideEvent(event: MainGuideEvent) = stepView.scrollToLmkGuide(event.type, false)

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onHomeListEvent(event: EventCodes) {
        // Only HOME_LIST events are handled. A name containing chengyu opens the answer tab; any
        // other name only shows a toast.
        if (event.type != EventCodes.HOME_LIST) return
        if (event.name.contains("chengyu")) onThousandsYuanClick() else ToastUtils.show("完成任务即可领取金币")
    }
}
