/*
 * Runs the home screen of the challenge game. It observes the LiveData streams of
 * AnswerHomeViewModel, keeps the latest home data in homeResult, and draws the top bar, start
 * button, progress panel, rolling broadcast and notice text for each bmCgStatus value from 1 to 4.
 * Three CountDownTimers (live, adopt and cg) update labels between server loads, and each one
 * reloads data or refreshes the status when it finishes. XPopup dialogs are built on demand and
 * mostly cached in fields; they call back into the view model, whose results come back through
 * createObserver. The flags firstVisible, hasLoadedOnce and needRefresh are shared by
 * setUserVisibleHint and onResume, and they control the first load, music, page statistics and the
 * reload after returning from the wallet or challenge screens.
 */
package com.garrilix.answer.mvvm.ui.fragment

import android.animation.Animator
import android.animation.AnimatorInflater
import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import com.garrilix.answer.R
import com.garrilix.answer.anim.AnimManager
import com.garrilix.answer.databinding.FramentAnswerHomeBinding
import com.garrilix.answer.databinding.ItemRollingInfoBinding
import com.garrilix.answer.fragment.AnswerIdiomNewFragment
import com.garrilix.answer.mvvm.ui.activity.AnswerQYActivity
import com.garrilix.answer.mvvm.ui.activity.WebActivity
import com.garrilix.answer.mvvm.ui.dialog.AnswerHomeSignInDialog
import com.garrilix.answer.mvvm.ui.dialog.AnswerResultDialog
import com.garrilix.answer.mvvm.ui.dialog.EnergyOverDialog
import com.garrilix.answer.mvvm.ui.dialog.GameTaskDialog
import com.garrilix.answer.mvvm.ui.dialog.LimitedActivityDialog
import com.garrilix.answer.mvvm.ui.dialog.RankDialog
import com.garrilix.answer.mvvm.ui.dialog.SecurityVerificationDialog
import com.garrilix.answer.mvvm.ui.dialog.SelectWithdrawWayDialog
import com.garrilix.answer.mvvm.viewmodel.AnswerHomeViewModel
import com.garrilix.common.app.AppContext
import com.garrilix.common.app.appViewModel
import com.garrilix.common.bean.qcjb.AlipayAuthBean
import com.garrilix.common.bean.qcjb.AnswerHomeBean
import com.garrilix.common.bean.qcjb.AnswerQYResultBean
import com.garrilix.common.bean.qcjb.AnswerRollingBean
import com.garrilix.common.bean.qcjb.AnswerSignInBean
import com.garrilix.common.bean.qcjb.SignInResultBean
import com.garrilix.common.bean.qcjb.TakeLivesBean
import com.garrilix.common.helper.ToastHelper
import com.garrilix.common.network.DataReloadable
import com.garrilix.common.network.NetworkResponse
import com.garrilix.common.network.Status
import com.garrilix.common.utils.ClickUtils
import com.garrilix.common.utils.ScreenUtils
import com.garrilix.common.utils.TimeUtils
import com.garrilix.common.utils.ali.AliAuthHelper
import com.garrilix.mvvm.base.BaseVmDbFragment
import com.garrilix.mvvm.ui.BaseReplaceFragmentActivity
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.enums.PopupAnimation
import me.hgj.jetpackmvvm.ext.view.gone
import me.hgj.jetpackmvvm.ext.view.visible
import unnamed.ActivityInsetsHelper
import unnamed.BackgroundMusicHelper
import unnamed.DimenUtils
import unnamed.HandlerUtils
import unnamed.ImmersiveBarHelper
import unnamed.SpUtils
import unnamed.StatHelper
import unnamed.throttleClick

/**
 * Implements DataReloadable, so outside callers can ask for reloadData, which runs only when
 * ClickUtils.isSafeRankClick allows it.
 */
class AnswerHomeFragment : BaseVmDbFragment<AnswerHomeViewModel, FramentAnswerHomeBinding>(),
    DataReloadable {

    /**
     * Set to true after the first loadHome in loadVisibleContent. onCreateView resets it, so a
     * recreated view loads the home data once more.
     */
    private var hasLoadedOnce = false
    /**
     * The animation managers are built the first time they play and are released through
     * releaseAnims. The fields keep their instances after release, so later plays start the same
     * manager again.
     */
    private var liveAnimManager: AnimManager? = null
    private var moneyAnimManager: AnimManager? = null
    private var coinAnimManager: AnimManager? = null

    /**
     * Each timer is cancelled before it is replaced, so repeated renders never leave two timers
     * running for the same label.
     */
    private var adoptTimer: CountDownTimer? = null
    private var liveCountDownTimer: CountDownTimer? = null
    /**
     * Holds the millisecond value from the last tick of the live timer, seeded by startLiveTimer.
     */
    private var remainingMillis: Long = 0L
    /**
     * Copied from cgingInfo.sjjsb_time only while bmCgStatus is 2. After that, each live-timer
     * tick lowers it by one while the timer was created with isJJS.
     */
    private var sjjsbTime: Int = 0

    /**
     * Loaded by initRotateAnimator, started, paused or resumed by toggleThousandsTip, and
     * cancelled in onDestroyView.
     */
    private var rotateAnimator: Animator? = null

    /**
     * Each popup is cached once built and shown again on later calls. limitedActivityPopup is the
     * exception: showLimitedActivityDialog builds a new one every time.
     */
    private var limitedActivityPopup: BasePopupView? = null
    private var securityPopup: BasePopupView? = null
    private var withdrawPopup: BasePopupView? = null
    private var signInPopup: BasePopupView? = null
    private var rankPopup: BasePopupView? = null
    private var gameTaskPopup: BasePopupView? = null
    private var energyOverPopup: BasePopupView? = null

    /**
     * Stays true until the end of the first onResume. It separates the first time the page becomes
     * visible from later visibility changes.
     */
    private var firstVisible = true
    /**
     * Lets renderHome apply the stored music preference once per view. onCreateView sets it back
     * to true.
     */
    private var needStartMusic = true
    /**
     * Set before opening the wallet or challenge screens, so onResume reloads home data when the
     * user returns and then clears the flag.
     */
    private var needRefresh = false
    /**
     * Limits the status-1 challenge popup check, and the refreshHomeInfo call tied to it, to the
     * first successful render.
     */
    private var rollingStarted = false
    /**
     * Set when the first successful render shows the limited-activity popup instead of calling
     * refreshHomeInfo. The popup's onClose makes that call later and clears this flag.
     */
    private var qyChallengePending = false
    /**
     * The last non-null data from homeLiveData. A response without data leaves it unchanged.
     */
    private var homeResult: AnswerHomeBean.Result? = null
    private var cgCountDownTimer: CountDownTimer? = null

    /**
     * Pads the activity for the status bar and sets the flStatusBar placeholder to the same
     * height.
     */
    private fun initStatusBar() {
        ActivityInsetsHelper.setStatusBarPadding(activity)
        ImmersiveBarHelper.setHeight(
            mDatabind.flStatusBar,
            ActivityInsetsHelper.getStatusBarHeight(activity)
        )
    }

    @SuppressLint("SetTextI18n")
    private fun renderHome(response: NetworkResponse<AnswerHomeBean.Result?>?) {
        if (isInvalid()) return
        // Before any data has arrived, even a successful response with null data renders nothing.
        if (homeResult == null) return
        if (needStartMusic) {
            applyMusicState(SpUtils.getBoolean("KEY_OPEN_ANSWER_MUSIC", true))
            needStartMusic = false
        }
        if (response?.status == Status.SUCCESS) {
            // On the first success, status 1 shows the challenge popup and defers refreshHomeInfo
            // to the popup's onClose. Every other status calls refreshHomeInfo right away.
            if (!rollingStarted) {
                val consumed = tryShowChallenge()
                if (!consumed) {
                    mViewModel.refreshHomeInfo()
                } else {
                    qyChallengePending = true
                }
                rollingStarted = true
            }

            // 更新任务按钮状态（每次数据刷新时更新）
            updateTaskButtons()

            val rollingView = mDatabind.vfRollingInfo
            // Statuses 3 and 4 hide the broadcast. Every other status requests it again on each
            // render, and the result arrives through rollingLiveData into fillRollingInfo.
            if (homeResult?.bmCgStatus == 3 || homeResult?.bmCgStatus == 4) {
                rollingView.gone()
            } else {
                mViewModel.loadRolling()
                rollingView.visible()
            }
            // 闯关剩余时间（秒）
            val remainingTime = homeResult?.cgingInfo?.remainingTime ?: 0
            // A remainingTime of -1 asks the view model for a fresh status. A missing value counts
            // as 0 and does not.
            if (remainingTime == -1) {
                mViewModel.refreshCgStatus()
            }
            val lives = homeResult?.live?.lives  // 生命剩余数量
            val nextLiveTime = homeResult?.live?.next_live_time    // 下次获取生命时间（秒）
            val sjjsbTime: Int? = homeResult?.cgingInfo?.sjjsb_time
            val includeHomeTopBar = mDatabind.includeHomeTopBar
            includeHomeTopBar.tvLives.text = "$lives"
            includeHomeTopBar.tvWithdrawLimit.text =
                "¥${homeResult?.withdrawalLimit}"

            // 生命剩余时间
            includeHomeTopBar.tvNextLiveTime.text = if (nextLiveTime == -1) {
                "已满"
            } else {
                TimeUtils.formatLiveTime(nextLiveTime?.toLong())
            }

            // Only status 2 updates the sjjsb row and field. Other statuses leave both as they
            // were set by an earlier render.
            if (homeResult?.bmCgStatus == 2) {
                if ((sjjsbTime ?: 0) > 0) {
                    includeHomeTopBar.llSjjsb.visibility = View.VISIBLE
                } else {
                    includeHomeTopBar.llSjjsb.visibility = View.GONE
                }
                this.sjjsbTime = sjjsbTime ?: 0
            }
            // Example: next_live_time 90 starts a 90000 ms live timer, with isJJS true only if
            // sjjsb_time is above 0. The values -1, 0 and null all cancel the running timer.
            if (nextLiveTime == -1) {
                cancelLiveTimer()
            } else {
                if (nextLiveTime != null && nextLiveTime > 0) {
                    startLiveTimer((nextLiveTime * 1000L), ((sjjsbTime ?: 0) > 0))
                } else {
                    cancelLiveTimer()
                }
            }
            // 倒计时（秒）
            val adoptTime: Int = homeResult?.cgadopt ?: 0
            // Example: cgadopt 30 shows gpNoWithdraw and starts a 30000 ms timer whose onFinish
            // hides it again. A value of 0 or null hides it immediately.
            if (adoptTime > 0) {
                mDatabind.gpNoWithdraw.visible()
                startAdoptTimer((adoptTime * 1000L))
            } else
                mDatabind.gpNoWithdraw.gone()

            // Statuses 1, 3 and 4 share the same layout: a 36dp top margin on the start button,
            // the start image, a hidden progress panel and the notice text. Each status sets only
            // one margin on the existing LayoutParams, and the other margin keeps its earlier
            // value.
            if (homeResult?.bmCgStatus == 3 ||
                homeResult?.bmCgStatus == 4 ||
                homeResult?.bmCgStatus == 1
            ) {
                val params = mDatabind.ivStartUp
                    .layoutParams as ConstraintLayout.LayoutParams
                params.topMargin = DimenUtils.dpToPx(36)
                mDatabind.ivStartUp.layoutParams = params
                mDatabind.ivStartUp.setImageResource(R.mipmap.btn_start_up)
                mDatabind.includePassProgressBar.root.gone()
                mDatabind.tvNoticeInfo.visible()
            }
            // Each branch fills the notice text or the progress panel for one status. Any other
            // value, including null, changes nothing here.
            when (homeResult?.bmCgStatus) {

                1 -> {
                    toggleThousandsTip(true)
                    mDatabind.tvNoticeInfo.text =
                        Html.fromHtml("报名闯关，最高可得<font color='#F0393A'>1000元</font>", Html.FROM_HTML_MODE_LEGACY)
                }

                //正在闯关
                2 -> {
                    // Status 2 sets a 25dp bottom margin and the continue image, then shows the
                    // progress panel in place of the notice.
                    val params = mDatabind.ivStartUp
                        .layoutParams as ConstraintLayout.LayoutParams
                    params.bottomMargin = DimenUtils.dpToPx(25)
                    mDatabind.ivStartUp.layoutParams = params
                    toggleThousandsTip(true)
                    mDatabind.ivStartUp.setImageResource(R.mipmap.btn_continue_pass)
                    mDatabind.includePassProgressBar.root.visible()
                    mDatabind.tvNoticeInfo.gone()
                    var cgingInfo = homeResult?.cgingInfo
                    // cgNum drives both the progress bar and the counter. For example, 250 gives
                    // progress 250 and the text "250/1000".
                    mDatabind.includePassProgressBar.progressBar.progress = cgingInfo?.cgNum ?: 0

                    mDatabind.includePassProgressBar.tvTimeLeft.text =
                        Html.fromHtml(
                            "剩余时间:<font color='#F0393A'>${
                                TimeUtils.formatCountDown(
                                    cgingInfo?.remainingTime?.toLong()
                                )
                            }</font>",
                            Html.FROM_HTML_MODE_LEGACY
                        )
                    mDatabind.includePassProgressBar.tvCount.text = "${cgingInfo?.cgNum}/1000"
                    // The first remaining-time text is drawn from the data. The cg timer started
                    // here then redraws it every second.
                    if ((cgingInfo?.remainingTime ?: 0) > 0) {
                        startCgTimer((cgingInfo?.remainingTime ?: 0) * 1000L)
                    }

                    mDatabind.includePassProgressBar.tvCgNum.text =
                        Html.fromHtml(
                            "已闯:<font color='#F0393A'>${cgingInfo?.cgNum}关</font>",
                            Html.FROM_HTML_MODE_LEGACY
                        )
                }

                // When drawRule.money is above 0, the notice shows the stage count and the
                // withdrawable amount. Otherwise it falls back to routine_money.
                3 -> {
                    toggleThousandsTip(false)
                    // 再闯 drawRule.num 关，可提现 drawRule.money 元
                    val drawRule: AnswerHomeBean.Result.DrawRule? = homeResult?.drawRule
                    mDatabind.tvNoticeInfo.text =
                        if ((drawRule?.money ?: 0) > 0) {
                            Html.fromHtml(
                                "再闯<font color='#F0393A'>${drawRule?.num}关，</font>可提现<font color='#F0393A'>${drawRule?.money}元</font>",
                                Html.FROM_HTML_MODE_LEGACY
                            )
                        } else {
                            Html.fromHtml(
                                "再赚<font color='#F0393A'>${drawRule?.routine_money}</font>元，即可提现",
                                Html.FROM_HTML_MODE_LEGACY
                            )
                        }

                }

                // Status 4 always shows the routine_money form of the notice.
                4 -> {
                    toggleThousandsTip(false)
                    val drawRule: AnswerHomeBean.Result.DrawRule? = homeResult?.drawRule
                    mDatabind.tvNoticeInfo.text =
                        Html.fromHtml(
                            "再赚<font color='#F0393A'>${drawRule?.routine_money}</font>元，即可提现",
                            Html.FROM_HTML_MODE_LEGACY
                        )

                }
            }

        }
    }

    /**
     * Shows or hides the thousands-yuan tip and keeps its rotation in step with it.
     */
    private fun toggleThousandsTip(visible: Boolean) {
        val tip = mDatabind.tvThousandsYuanTip
        if (visible) {
            tip.visible()
            // A paused rotation is resumed; otherwise the animator is started only when it is not
            // already running, so repeated renders do not call start() again on a running rotation.
            if (rotateAnimator?.isPaused == true)
                rotateAnimator?.resume()
            else if (rotateAnimator?.isRunning != true)
                rotateAnimator?.start()
        } else {
            // Hiding pauses the rotation instead of cancelling it, so the next show resumes it.
            tip.gone()
            if (rotateAnimator?.isRunning == true) {
                rotateAnimator?.pause()
            }
        }
    }

    /**
     * Each LiveData stream maps to one handler. The fragment itself is the lifecycle owner, and
     * most handlers return early through isInvalid().
     */
    override fun createObserver() {
        mViewModel.homeLiveData.observe(this) { response ->
            mDatabind.srlRefresh.isRefreshing = false
            mDatabind.result = response
            // Example: a failed reload that carries null data keeps the previous homeResult, so
            // renderHome still has the last values it received.
            homeResult = response?.data ?: homeResult
            renderHome(response)
        }
        mViewModel.bmCgStatusLiveData.observe(this) { status ->
            onBmCgStatusChanged(status)
        }

        mViewModel.signInLiveData.observe(this) { result ->
            checkSignInPopup(result)
        }
        mViewModel.signInResultLiveData.observe(this) { result ->
            onSignInResult(result)
        }

        mViewModel.rollingLiveData.observe(this) { result ->
            onRollingLoaded(result)

        }
        mViewModel.qyLiveData.observe(this) { result: AnswerQYResultBean.Result? ->
            onQyResult(result)
        }

        mViewModel.bindPhoneLiveData.observe(this) { result: AlipayAuthBean.Result? ->
            onAlipayAuthLoaded(result)
        }
        mViewModel.takeLivesLiveData.observe(this) { result: TakeLivesBean.Result? ->
            onTakeLivesResult(result)
        }
        mViewModel.withdrawLiveData.observe(this) { success: Boolean ->
            onWithdrawResult(success)
        }
        mViewModel.bindWxLiveData.observe(this) { success: Boolean ->
            onBindWxResult(success)
        }

        // A wallet change triggers both a status refresh and a full home reload.
        appViewModel.walletChanged.observeInFragment(this) { changed: Boolean? ->
            onWalletChanged(changed)
        }

    }

    /**
     * Only an explicit true acts. Null and false are ignored.
     */
    private fun onWalletChanged(changed: Boolean?) {
        if (changed == true) {
            mViewModel.refreshCgStatus()
            refreshHomeData()
        }
    }

    /**
     * A bm_cg_status of 2 opens the result dialog in state 0, and 5 opens it in state 1. Any other
     * value shows nothing.
     */
    private fun onQyResult(result: AnswerQYResultBean.Result?) {
        if (isInvalid() || result == null) return
        when (result.bm_cg_status) {
            2 -> {
                showChallengeResultDialog(0)
            }
            5 -> {
                showChallengeResultDialog(1)
            }
        }

    }

    /**
     * The withdraw popup is dismissed on both outcomes. Only success shows the toast and hides
     * gpNoWithdraw.
     */
    private fun onWithdrawResult(success: Boolean) {
        if (isInvalid()) return
        withdrawPopup?.dismiss()
        if (success) {
            ToastHelper.showToast(getString(R.string.apply_withdraw_success))
            mDatabind.gpNoWithdraw.gone()
        }
    }

    /**
     * Marks bind_phone true on the cached data. Later withdraw actions in
     * showChallengeResultDialog then go straight to the withdraw dialog without the security
     * dialog.
     */
    private fun onBindWxResult(success: Boolean) {
        if (success) {
            homeResult?.bind_phone = true
            securityPopup?.dismiss()
            showWithdrawDialog()
        }
    }

    /**
     * A null result shows the failure toast. On success the popup is dismissed, data reloads, the
     * content scrolls to the top and coins fly from ivEnergy.
     */
    private fun onSignInResult(result: SignInResultBean.Result?) {
        if (isInvalid() || result == null) {
            ToastHelper.showToast("签到失败！")
            return
        }
        signInPopup?.dismiss()
        refreshHomeData()
        mDatabind.svContent.smoothScrollTo(0, 0)
        playFlyAnim(mDatabind.ivEnergy)
    }

    private fun onRollingLoaded(result: AnswerRollingBean.Result?) {
        if (isInvalid() || result == null) return
        fillRollingInfo(result)
    }

    /**
     * The energy popup is dismissed whatever the result. A non-null result reloads data, plays the
     * life animation and shows a toast.
     */
    private fun onTakeLivesResult(result: TakeLivesBean.Result?) {
        energyOverPopup?.dismiss()
        if (result != null) {
            refreshHomeData()
            playLifeAnim(mDatabind.ivEnergy)
        }
        if (result != null) {
            ToastHelper.showToast("免费领能量成功")
        }
    }

    /**
     * Passes auth_str, or an empty string when it is null, to AliAuthHelper.authenticate. The
     * returned code goes to bindAlipay and any error message is shown as a toast.
     */
    private fun onAlipayAuthLoaded(result: AlipayAuthBean.Result?) {
        if (isInvalid() || result == null || activity == null) return
        AliAuthHelper.authenticate(
            requireActivity(),
            result.auth_str ?: "",
            { authCode -> mViewModel.bindAlipay(authCode) },
            { message -> ToastHelper.showToast(message) }
        )

    }

    /**
     * Acts only on the string "1". It sets the cached status to 2 before reloading, so the
     * onAnimStart of playMoneyAnim sees status 2 and opens AnswerQYActivity.
     */
    private fun onBmCgStatusChanged(status: String?) {
        if (isInvalid() || status != "1") return
        limitedActivityPopup?.dismiss()
        homeResult?.bmCgStatus = 2
        refreshHomeData()
        playMoneyAnim(mDatabind.includeHomeTopBar.ivLifeTarget)
    }

    override fun initData() {
        // Exposes RankingClickHandler to the layout binding. Setting the lifecycle owner lets
        // bound LiveData update the views.
        mDatabind.click = RankingClickHandler()
        mDatabind.lifecycleOwner = this

    }

    /**
     * Click handler reached through mDatabind.click in the layout.
     */
    inner class RankingClickHandler {
        /**
         * 排行榜点击
         */
        fun onRankingClick() {
            // Throttled by ClickUtils, so repeated taps do not stack rank dialogs.
            if (!ClickUtils.isSafeRankClick()) return
            StatHelper.getInstance().onEvent(AppContext.pageName, "cgpg_rankinglist_click")
            showRankDialog()
        }

    }

    /**
     * Wires the clicks of the top bar, start button, refresh layout, withdraw entry and task
     * button. It is called once from initView.
     */
    private fun initEvent() {
        mDatabind.includeHomeTopBar.ivSwitchBg.throttleClick {
            // The stored preference defaults to true, so the first tap stores false and pauses the
            // music.
            val shouldPlay = !SpUtils.getBoolean("KEY_OPEN_ANSWER_MUSIC", true)
            SpUtils.putBoolean("KEY_OPEN_ANSWER_MUSIC", shouldPlay)
            applyMusicState(shouldPlay)
        }

        mDatabind.includeHomeTopBar.stvRule.throttleClick {
            // The link comes from ctivity_rules_link. A null or empty value shows a toast instead
            // of opening WebActivity.
            val link = homeResult?.ctivity_rules_link
            if (!TextUtils.isEmpty(link)) {
                val intent = Intent(context, WebActivity::class.java)
                intent.putExtras(
                    bundleOf(
                        "web_url" to link,
                        "web_titlebar_bg_is_alpha" to true
                    )
                )
                startActivity(intent)
            } else {
                ToastHelper.showToast("暂无链接")
            }
        }

        // Uses ClickUtils.isSafeClick instead of throttleClick. The task dialog reaches the same
        // onStartChallenge path.
        mDatabind.ivStartUp.setOnClickListener {
            if (!ClickUtils.isSafeClick()) return@setOnClickListener
            onStartChallenge()
        }

        mDatabind.srlRefresh.setOnRefreshListener {
            onPullRefresh()
        }

        mDatabind.includeHomeTopBar.toTxIv.throttleClick {
            // Makes onResume reload home data after the wallet screen closes.
            needRefresh = true
            StatHelper.getInstance().onEvent(AppContext.pageName, "cgpg_cashenter_click")
            BaseReplaceFragmentActivity.start(UserWalletFragment(), activity)
        }

        mDatabind.lavUnWithdraw.throttleClick {
            StatHelper.getInstance().onEvent(AppContext.pageName, "qytxpopup_show")
            // Only refreshes the status. Any dialog that follows comes from the observers.
            mViewModel.refreshCgStatus()
        }

        // The first tap stores the guide key and hides the lookup animation. updateTaskButtons
        // reads the same key, so the animation does not come back.
        mDatabind.lavTask.throttleClick {
            // 首次点击任务按钮，隐藏引导动画并保存状态
            if (!SpUtils.getBoolean("KEY_ANSWER_TASK_GUIDE", false)) {
                SpUtils.putBoolean("KEY_ANSWER_TASK_GUIDE", true)
                mDatabind.lavTaskLookup.gone()
            }
            StatHelper.getInstance().onEvent(AppContext.pageName, "cgpg_task_click")
            showGameTaskDialog()
        }
    }

    /**
     * The spinner stops after at most 4000 ms. The homeLiveData observer stops it sooner when a
     * response arrives.
     */
    private fun onPullRefresh() {
        mDatabind.root.postDelayed({ stopRefreshing() }, 4000)
        refreshHomeData()
    }

    private fun stopRefreshing() {
        if (isInvalid()) return
        mDatabind.srlRefresh.isRefreshing = false
    }

    /**
     * The single entry point for reloading. The result arrives asynchronously through homeLiveData
     * and renderHome.
     */
    private fun refreshHomeData() {
        mViewModel.loadHome()
    }

    /**
     * Built on first use with the view model and reused after that. onBindWxResult dismisses it
     * when binding succeeds.
     */
    private fun showSecurityDialog() {
        if (activity == null) return
        if (null == securityPopup) {
            securityPopup = createPopupBuilder().apply {
                ℍ(true)
                ἑ(true)
            }.asCustom(
                SecurityVerificationDialog(
                    requireActivity(),
                    mViewModel
                )
            )
        }
        securityPopup?.show()
    }

    /**
     * The dialog width is capped at the screen width minus 40dp.
     */
    private fun showRankDialog() {
        if (activity == null) return
        if (null == rankPopup) {
            rankPopup = createPopupBuilder()
                .maxWidth(ScreenUtils.screenWidth(context) - DimenUtils.dpToPx(40))
                .asCustom(RankDialog(requireActivity(), mViewModel))
        }
        rankPopup?.show()
    }

    /**
     * The same width cap applies. onWithdrawResult and onBindWxResult dismiss or reopen this
     * cached popup.
     */
    private fun showWithdrawDialog() {
        if (activity == null) return
        if (null == withdrawPopup) {
            withdrawPopup = createPopupBuilder()
                .maxWidth(ScreenUtils.screenWidth(context) - DimenUtils.dpToPx(40))
                .asCustom(
                    SelectWithdrawWayDialog(
                        requireActivity(),
                        mViewModel
                    )
                )
        }
        withdrawPopup?.show()
    }

    private fun startAdoptTimer(remainingTime: Long) {
        cancelAdoptTimer()
        adoptTimer = createAdoptTimer(remainingTime)
        adoptTimer?.start()
    }

    /**
     * onTick does nothing. Only onFinish changes the UI, by hiding gpNoWithdraw when the countdown
     * ends.
     */
    private fun createAdoptTimer(millis: Long): CountDownTimer = object : CountDownTimer(millis, 1000) {
        override fun onTick(millisUntilFinished: Long) {
        }

        override fun onFinish() {
            cancelAdoptTimer()
            mDatabind.gpNoWithdraw.gone()
        }
    }

    private fun cancelAdoptTimer() {
        adoptTimer?.cancel()
    }

    /**
     * isJJS is fixed when the timer is built, so the sjjsbTime decrement follows the value at
     * render time until the next restart.
     */
    private fun startLiveTimer(remainingTime: Long, isJJS: Boolean) {
        cancelLiveTimer()
        remainingMillis = remainingTime
        liveCountDownTimer = createLiveTimer(remainingTime, isJJS)
        liveCountDownTimer?.start()
    }

    /**
     * Example: a tick at 65000 ms shows formatLiveTime(65). Integer division drops the leftover
     * milliseconds.
     */
    private fun createLiveTimer(millis: Long, isJJS: Boolean): CountDownTimer = object : CountDownTimer(millis, 1000) {
        override fun onTick(millisUntilFinished: Long) {
            remainingMillis = millisUntilFinished
            mDatabind.includeHomeTopBar.tvNextLiveTime.text =
                TimeUtils.formatLiveTime(remainingMillis / 1000)
            if (isJJS && sjjsbTime > 0) {
                sjjsbTime -= 1
            }
        }

        // Reloading here makes renderHome restart the timer from the server's new next_live_time,
        // or cancel it if lives are full.
        override fun onFinish() {
            cancelLiveTimer()
            refreshHomeData()
        }
    }

    private fun cancelLiveTimer() {
        liveCountDownTimer?.cancel()
    }

    /**
     * dailyGold is used only when the popup is first built. Later calls show the cached popup
     * again.
     */
    private fun showSignInDialog(dailyGold: List<AnswerSignInBean.Result.Daily_gold>?) {
        if (activity == null) return
        // The show event is logged on every call, including calls that reuse the cached popup.
        StatHelper.getInstance().onEvent(AppContext.pageName, "cgpg_signmoneypopup_show")
        if (null == signInPopup) {

            signInPopup = createPopupBuilder()
                .maxWidth(ScreenUtils.screenWidth(context) - DimenUtils.dpToPx(40))
                .asCustom(
                    AnswerHomeSignInDialog(
                        requireActivity(),
                        mViewModel,
                        dailyGold
                    )
                )
        }
        signInPopup?.show()
    }

    /**
     * Guarded by isInvalid because it also runs from delayed posts that can fire after the view is
     * gone.
     */
    private fun startLiveAnim() {
        if (isInvalid()) return
        liveAnimManager?.start()
    }

    private fun startCoinAnim() {
        if (isInvalid()) return
        coinAnimManager?.start()
    }

    /**
     * Starts the coin animation after the delay in milliseconds, through HandlerUtils.
     */
    private fun postCoinAnim(delayed: Long) {
        HandlerUtils.postDelayed({
            startCoinAnim()
        }, delayed)

    }

    /**
     * Builds the coin manager once, flying from heartView to ivCoinTarget. It then starts it
     * immediately and four more times.
     */
    private fun playFlyAnim(heartView: View?) {
        if (isInvalid()) {
            return
        }
        if (heartView == null) {
            return
        }
        if (activity == null) return
        if (coinAnimManager == null) {
            coinAnimManager = AnimManager.Builder().apply {
                setActivity(requireActivity())
                setModule(AnimManager.AnimModule.SMALL)
                setTargetView(heartView)
                setEndTarget(mDatabind.includeHomeTopBar.ivCoinTarget)
                setListener(object : AnimManager.AnimListener {
                    override fun onAnimStart(manager: AnimManager) {
                        // Each start posts releaseAnims 2000 ms later, and that call releases all
                        // three managers, not just this one.
                        HandlerUtils.postDelayed({ releaseAnims() }, 2000)
                    }

                    override fun onAnimEnd(manager: AnimManager) {
                    }
                })
                setSource("red")
                setDuration(1000)
            }.build()
        }
        startCoinAnim()
        // The delays are 100, 200, 300 and 400 ms, giving five launches within 400 ms.
        for (i in 1..4) {
            postCoinAnim(100L * i)
        }
    }

    private fun postLifeAnim(delayed: Long) {
        HandlerUtils.postDelayed({
            startLiveAnim()
        }, delayed)
    }

    /**
     * Works like playFlyAnim, but the life manager flies to ivLifeTarget with an empty source.
     */
    private fun playLifeAnim(heartView: View?) {
        if (isInvalid()) return
        if (heartView == null) {
            return
        }

        if (activity == null) return

        if (liveAnimManager == null) {
            liveAnimManager = AnimManager.Builder().apply {
                setActivity(requireActivity())
                setModule(AnimManager.AnimModule.SMALL)
                setTargetView(heartView)
                setEndTarget(mDatabind.includeHomeTopBar.ivLifeTarget)
                setListener(object : AnimManager.AnimListener {
                    override fun onAnimStart(manager: AnimManager) {
                        HandlerUtils.postDelayed({ releaseAnims() }, 2000)
                    }

                    override fun onAnimEnd(manager: AnimManager) {}
                })
                setSource("")
                setDuration(1000L)
            }.build()
        }
        startLiveAnim()
        for (i in 1..4) {
            postLifeAnim(100L * i)
        }
    }

    /**
     * Throttled by isSafeAnimClick. It flies from moneyView to ivMoney, and navigation happens in
     * onAnimStart rather than when the animation ends.
     */
    private fun playMoneyAnim(moneyView: View?) {
        if (!ClickUtils.isSafeAnimClick()) return
        if (moneyView == null) {
            return
        }

        if (activity == null) return

        if (moneyAnimManager == null) {
            moneyAnimManager = AnimManager.Builder().apply {
                setActivity(requireActivity())
                setDuration(600)
                setModule(AnimManager.AnimModule.SMALL)
                setTargetView(moneyView)
                setEndTarget(mDatabind.ivMoney)
                setListener(object : AnimManager.AnimListener {
                    override fun onAnimStart(manager: AnimManager) {
                        // The manager is released as soon as the animation starts.
                        moneyAnimManager?.release()
                        // The lives check applies only outside status 2. With 0 or fewer lives, or
                        // null, the energy dialog opens and navigation stops.
                        var inChallenge = homeResult?.bmCgStatus == 2
                        if (!inChallenge) {
                            val lives = homeResult?.live?.lives ?: 0
                            if (lives <= 0) {
                                showEnergyOverDialog()
                                return
                            }
                        }

                        // Makes the next onResume reload home data after the challenge screen
                        // closes.
                        needRefresh = true
                        if (homeResult?.bmCgStatus == 2) {
                            StatHelper.getInstance()
                                .onEvent(AppContext.pageName, "cgpg_qycganswer_ready")
                        }
                        // Any status other than 2, including null, opens AnswerIdiomNewFragment.
                        // Status 2 opens AnswerQYActivity.
                        if (homeResult?.bmCgStatus != 2) {
                            BaseReplaceFragmentActivity.start(
                                AnswerIdiomNewFragment(), activity
                            )
                        } else {
                            startActivity(Intent(activity, AnswerQYActivity::class.java))
                        }
                    }

                    override fun onAnimEnd(manager: AnimManager) {
                    }
                })
                setSource("animImgUrl")
            }.build()
        }
        moneyAnimManager?.start()
    }

    /**
     * Loads the rotation from resources and targets the tip view. It does not start it;
     * toggleThousandsTip does.
     */
    private fun initRotateAnimator() {
        rotateAnimator = AnimatorInflater.loadAnimator(
            context,
            R.animator.repeat_infinite_rotate_y_10_dp
        )
        rotateAnimator?.setTarget(mDatabind.tvThousandsYuanTip)
    }

    /**
     * Sets the voice icon from the stored preference before any data arrives. Music itself starts
     * later, in renderHome or the visibility paths.
     */
    override fun initView(savedInstanceState: Bundle?) {
        mDatabind.includeBg.root.setBackgroundColor(Color.WHITE)
        initStatusBar()
        val isMusicOpen = SpUtils.getBoolean("KEY_OPEN_ANSWER_MUSIC", true)
        mDatabind.includeHomeTopBar.ivVoice.setImageResource(
            if (isMusicOpen) R.mipmap.icon_open_vioce else R.mipmap.icon_close_vioce
        )
        initEvent()
        initRotateAnimator()

    }

    /**
     * Resets the per-view flags. A recreated view then loads once, applies music once, and treats
     * its next resume as the first visible one.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        hasLoadedOnce = false
        firstVisible = true
        needStartMusic = true
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    /**
     * Cancels every timer and the rotation before the binding is torn down, so no tick writes to
     * views that no longer exist.
     */
    override fun onDestroyView() {
        cancelCgTimer()
        cancelLiveTimer()
        cancelAdoptTimer()
        rotateAnimator?.cancel()
        super.onDestroyView()
    }

    /**
     * Cancels any previous timer first, because renderHome starts a new one on each status-2
     * render.
     */
    private fun startCgTimer(millis: Long) {
        cancelCgTimer()
        this.cgCountDownTimer = createCgTimer(millis)
        cgCountDownTimer?.start()
    }

    private fun cancelCgTimer() {
        cgCountDownTimer?.cancel()
    }

    /**
     * Example: a tick at 3600000 ms draws formatCountDown(3600) into tvTimeLeft.
     */
    private fun createCgTimer(millis: Long): CountDownTimer = object : CountDownTimer(millis, 1000) {
        override fun onTick(millisUntilFinished: Long) {
            mDatabind.includePassProgressBar.tvTimeLeft.text =
                Html.fromHtml(
                    "剩余时间:<font color='#F0393A'>${TimeUtils.formatCountDown(millisUntilFinished / 1000)}</font>",
                    Html.FROM_HTML_MODE_LEGACY
                )
        }

        override fun onFinish() {
            cancelCgTimer()
            // Checks validity before using the view model, because the timer can finish after the
            // view is gone.
            if (this@AnswerHomeFragment.isInvalid()) return
            mViewModel.refreshCgStatus()
        }
    }

    /**
     * Returns when signed_finish is true, or when the first entry marked is_today has is_signed of
     * 1. In every other case, including an empty or null daily_gold, it shows the dialog with the
     * full list.
     */
    private fun checkSignInPopup(result: AnswerSignInBean.Result?) {
        if (isInvalid() || result == null) return

        //全部签过到 直接返回
        if (result.signed_finish == true) {
            return
        }
        val todayList: MutableList<AnswerSignInBean.Result.Daily_gold?>? =
            result.daily_gold?.filter { dailyGold ->
                dailyGold.is_today == true
            }?.toMutableList()
        if (todayList?.isNotEmpty() == true) {
            //当日签到 直接返回
            if (todayList[0]?.is_signed == 1) {
                return
            }
        }

        showSignInDialog(result.daily_gold)
    }

    /**
     * Clears existing pages and stops flipping before rebuilding. An empty list returns and leaves
     * the flipper empty and stopped, while a null list builds zero pages and then starts flipping.
     */
    private fun fillRollingInfo(result: AnswerRollingBean.Result) {
        mDatabind.vfRollingInfo.removeAllViews()
        if (mDatabind.vfRollingInfo.isFlipping)
            mDatabind.vfRollingInfo.stopFlipping()
        if (result.broadcastList?.isEmpty() == true) return
        val list = result.broadcastList
        val count = list?.size ?: 0
        // Two items go on each page, so an odd count adds one page. For example, 5 items give 3
        // pages: (0,1), (2,3) and (4).
        val pages = if (count % 2 == 1) (count / 2) + 1 else (count / 2)
        for (i in 0 until pages) {
            val pageLayout = LinearLayout(context)
            pageLayout.orientation = LinearLayout.VERTICAL
            val lp = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            // One LayoutParams object with an 8dp top margin is shared by both items on a page.
            lp.topMargin = DimenUtils.dpToPx(8)

            val index1 = i * 2
            if (index1 < count) {
                val item1 = ItemRollingInfoBinding.inflate(layoutInflater)
                item1.item = list?.get(index1)
                pageLayout.addView(item1.root, lp)
            }

            val index2 = index1 + 1
            if (index2 < count) {
                val item2 = ItemRollingInfoBinding.inflate(layoutInflater)
                item2.item = list?.get(index2)
                pageLayout.addView(item2.root, lp)
            }

            mDatabind.vfRollingInfo.addView(pageLayout)
        }
        mDatabind.vfRollingInfo.startFlipping()
    }

    /**
     * Returns true only for status 1, after showing the limited-activity popup. Callers use the
     * true result to skip their usual step.
     */
    private fun tryShowChallenge(): Boolean {
        if (homeResult == null) return false
        val status = homeResult?.bmCgStatus ?: 0
        if (status == 1) {
            StatHelper.getInstance().onEvent(AppContext.pageName, "cgpg_qycgpopup_show")
            showLimitedActivityDialog()
            return true
        }
        return false
    }

    /**
     * Builds a new popup on every call and overwrites the field. onBmCgStatusChanged and
     * setUserVisibleHint dismiss whichever one was built last.
     */
    private fun showLimitedActivityDialog() {
        if (activity == null) {
            return
        }

        limitedActivityPopup = createPopupBuilder()
            .maxWidth(ScreenUtils.screenWidth(context))
            .asCustom(
                LimitedActivityDialog(
                    requireActivity(),
                    object : LimitedActivityDialog.LimitedActivityListener {
                        // Starts the challenge request. The popup is dismissed later, when
                        // onBmCgStatusChanged receives "1".
                        override fun onPlay() {
                            StatHelper.getInstance().onEvent(AppContext.pageName, "cgpg_qycgpopup_click")
                            mViewModel.startQyChallenge()
                        }

                        // Performs the refreshHomeInfo that renderHome deferred. It does this only
                        // once, because the flag is cleared here.
                        override fun onClose() {
                            if (qyChallengePending) {
                                mViewModel.refreshHomeInfo()
                                qyChallengePending = false
                            }
                        }

                        // Opens the rules link the same way the top-bar rule button does.
                        override fun onSkip() {
                            val link = homeResult?.ctivity_rules_link
                            if (!TextUtils.isEmpty(link)) {
                                val intent = Intent(context, WebActivity::class.java)
                                intent.putExtras(
                                    bundleOf(
                                        "web_url" to link,
                                        "web_titlebar_bg_is_alpha" to true
                                    )
                                )
                                activity?.startActivity(intent)
                            } else {
                                ToastHelper.showToast("暂无链接")
                            }
                        }
                    })
            )
        limitedActivityPopup?.show()
    }

    /**
     * Builds a new result dialog on each call and passes the current qyLiveData value. State 0 or
     * 1 comes from onQyResult.
     */
    private fun showChallengeResultDialog(state: Int) {
        if (activity == null) {
            return
        }

        val popup = createPopupBuilder()
            .asCustom(
                AnswerResultDialog(
                    requireActivity(),
                    state,
                    mViewModel.qyLiveData.value,
                    { action ->
                        when (action) {
                            0 -> {
                                mViewModel.startQyChallenge()
                            }

                            1 -> {
                                StatHelper.getInstance().onEvent(AppContext.pageName, "qytxpopup_click")
                                // Only an explicit false opens the security dialog first. A true
                                // or null bind_phone goes straight to withdrawal.
                                if (homeResult?.bind_phone == false) {
                                    showSecurityDialog()
                                } else {
                                    showWithdrawDialog()
                                }
                            }
                        }
                    })
            )
        popup.show()
    }

    /**
     * A full-width bottom sheet built once. Its four callbacks start the challenge, open the
     * wallet with needRefresh set, reload after a reward (with coins when showAd is true), and
     * call refreshHomeInfo.
     */
    private fun showGameTaskDialog() {
        if (activity == null) return
        if (gameTaskPopup == null) {
            gameTaskPopup = XPopup.Builder(context)
                .popupAnimation(PopupAnimation.TranslateFromBottom)
                .ᥥ(false)
                .ᯄ(true)
                .maxWidth(ScreenUtils.screenWidth(context))
                .asCustom(
                    GameTaskDialog(
                        requireActivity(),
                        mViewModel,
                        {
                            StatHelper.getInstance().onEvent(AppContext.pageName, "cgtasklist_cgbutton_click")
                            onStartChallenge()
                        },
                        {
                            needRefresh = true
                            BaseReplaceFragmentActivity.start(UserWalletFragment(), activity)
                        },
                        { showAd ->
                            // 刷新首页数据
                            refreshHomeData()
                            // 领取后播放飞金币动画
                            if (showAd) {
                                playFlyAnim(mDatabind.ivEnergy)
                            }
                        },
                        {

                            mViewModel.refreshHomeInfo()
                        }
                    )
                )
        }
        gameTaskPopup?.show()
    }

    /**
     * Shows the lookup animation until the guide key is stored. A task tip swaps it for the
     * take-award animation, and without a tip the lookup state is left as it is.
     */
    private fun updateTaskButtons() {
        if (isInvalid()) return
        // 更新引导动画显示
        val lavLookup = mDatabind.lavTaskLookup
        if (!SpUtils.getBoolean("KEY_ANSWER_TASK_GUIDE", false)) {
            lavLookup.visible()
        }
        // 更新领取动画显示
        val isTaskTip = homeResult?.is_task_tip == true
        if (isTaskTip) {
            mDatabind.lavTaskTakeAward.visible()
            mDatabind.lavTaskLookup.gone()
        } else {
            mDatabind.lavTaskTakeAward.gone()
        }
    }

    /**
     * Built once with a callback to buyEnergy. onTakeLivesResult dismisses this cached popup.
     */
    private fun showEnergyOverDialog() {
        if (activity == null) return
        if (energyOverPopup == null) {
            energyOverPopup = createPopupBuilder()
                .maxWidth(ScreenUtils.screenWidth(context) - DimenUtils.dpToPx(40))
                .asCustom(
                    EnergyOverDialog(
                        requireActivity()
                    ) {
                        mViewModel.buyEnergy()
                    }
                )
        }
        energyOverPopup?.show()
    }

    /**
     * The visible branch runs only after the first onResume. Every other call, including a visible
     * hint before that first resume, pauses music, dismisses two popups and ends the page
     * statistic.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (!firstVisible && isVisibleToUser) {
            if (homeResult != null) {
                applyMusicState(SpUtils.getBoolean("KEY_OPEN_ANSWER_MUSIC", true))
            }
            loadVisibleContent()
        } else {
            BackgroundMusicHelper.pause()
            limitedActivityPopup?.dismiss()
            signInPopup?.dismiss()
            StatHelper.getInstance().onPageEnd(null, "cghomepage_view")
        }
    }

    /**
     * Plays or pauses the music and keeps the voice icon in step with it.
     */
    private fun applyMusicState(shouldPlay: Boolean) {
        if (shouldPlay) {
            BackgroundMusicHelper.play()
            mDatabind.includeHomeTopBar.ivVoice.setImageResource(R.mipmap.icon_open_vioce)
        } else {
            BackgroundMusicHelper.pause()
            mDatabind.includeHomeTopBar.ivVoice.setImageResource(R.mipmap.icon_close_vioce)
        }
    }

    /**
     * Starts the page statistic and loads home data once per view. With cached data it also
     * resumes flipping, may show the status-1 popup and reapplies the music preference.
     */
    private fun loadVisibleContent() {
        StatHelper.getInstance().onPageStart(null, "cghomepage_view")
        StatHelper.getInstance().onEvent(AppContext.pageName, "cgpg_ready")
        if (!hasLoadedOnce) {
            refreshHomeData()
            hasLoadedOnce = true
        }
        if (homeResult == null) return
        if (!mDatabind.vfRollingInfo.isFlipping)
            mDatabind.vfRollingInfo.startFlipping()
        tryShowChallenge()
        applyMusicState(SpUtils.getBoolean("KEY_OPEN_ANSWER_MUSIC", true))
    }

    /**
     * firstVisible is read before it is cleared, so the first resume takes the loadVisibleContent
     * path and later resumes take the music-and-flipping path.
     */
    override fun onResume() {
        super.onResume()
        if (!firstVisible && userVisibleHint && homeResult != null) {
            applyMusicState(SpUtils.getBoolean("KEY_OPEN_ANSWER_MUSIC", true))
            if (!mDatabind.vfRollingInfo.isFlipping)
                mDatabind.vfRollingInfo.startFlipping()
        }
        if (userVisibleHint && firstVisible) {
            loadVisibleContent()
        }
        if (firstVisible) {
            firstVisible = false
        }
        // Covers the return from the wallet, AnswerIdiomNewFragment or AnswerQYActivity, each of
        // which set needRefresh before leaving.
        if (needRefresh) {
            refreshHomeData()
            needRefresh = false
        }
    }

    /**
     * The statistic end and music pause run only once home data exists.
     */
    override fun onPause() {
        super.onPause()
        if (homeResult != null) {
            StatHelper.getInstance().onPageEnd(null, "cghomepage_view")
            BackgroundMusicHelper.pause()
        }
    }

    /**
     * Releases all three managers. It is posted 2000 ms after each coin or life animation start.
     */
    private fun releaseAnims() {
        coinAnimManager?.release()
        moneyAnimManager?.release()
        liveAnimManager?.release()
    }

    /**
     * Throttled by isSafeRankClick, so rapid reload requests from outside cause at most one
     * loadHome per allowed interval.
     */
    override fun reloadData() {
        if (!ClickUtils.isSafeRankClick()) return
        refreshHomeData()
    }

    override fun layoutId(): Int = R.layout.frament_answer_home

    /**
     * Shared by the start button and the task dialog. Status 1 shows the popup; otherwise the
     * money animation opens the matching challenge screen.
     */
    fun onStartChallenge() {
        val consumed = tryShowChallenge()
        if (consumed) {
            return
        }
        playMoneyAnim(mDatabind.includeHomeTopBar.ivLifeTarget)
    }
}
