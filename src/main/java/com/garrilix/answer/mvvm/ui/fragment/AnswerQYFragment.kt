/*
 * Runs an idiom fill-in screen. It asks AnswerQYViewModel for a question, lays the idiom
 * characters out as a grid with blanks, offers candidate characters as a keyboard, and submits the
 * answer once every blank holds its right key. Server replies come back through the ViewModel's
 * LiveData events wired in createObserver, and rewarded-ad outcomes come back as EventBus
 * ContinueEvents. A single once-per-second CountDownTimer, started by the first loaded question,
 * updates the current questionBean in place and drives the challenge countdown, part-time mode,
 * the ad-skip and lottery cooldowns and life recovery. Onboarding guides and the withdraw and
 * lucky-pack dialogs are gated by values stored in SpUtils so that each shows once per stored
 * value, and many flows end by calling loadQuestion to fetch fresh state.
 */
package com.garrilix.answer.mvvm.ui.fragment

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.CycleInterpolator
import android.view.animation.ScaleAnimation
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DefaultItemAnimator
import com.binioter.guideview.GuideBuilder
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.garrilix.ad.msdk.presenter.FullScreenPresenter
import com.garrilix.ad.msdk.presenter.InterFullSinglePresenter
import com.garrilix.ad.msdk.presenter.RewardPresenter
import com.garrilix.answer.R
import com.garrilix.answer.databinding.FragmentAnswerQyBinding
import com.garrilix.answer.dialog.IdiomGuideDialogFragment
import com.garrilix.answer.dialog.RandomRedPackDialogFragment
import com.garrilix.answer.dialog.TxTaskDialogFragment
import com.garrilix.answer.mvvm.ui.adapter.AnswerIdiomAdapter
import com.garrilix.answer.mvvm.ui.adapter.AnswerIdiomKeyAdapter
import com.garrilix.answer.mvvm.ui.adapter.AnswerLevelAdapter
import com.garrilix.answer.mvvm.ui.dialog.AnswerBackDialog
import com.garrilix.answer.mvvm.ui.dialog.AnswerCashPacketDialog
import com.garrilix.answer.mvvm.ui.dialog.AnswerLotteryPdRetainDialog
import com.garrilix.answer.mvvm.ui.dialog.AnswerQYSignInDialog
import com.garrilix.answer.mvvm.ui.dialog.AnswerTxLevelDialog
import com.garrilix.answer.mvvm.viewmodel.AnswerQYViewModel
import com.garrilix.common.app.sharedState
import com.garrilix.common.bean.BaseRequestModel
import com.garrilix.common.bean.RequestFailModel
import com.garrilix.common.bean.ccy.AnswerKeyBean
import com.garrilix.common.bean.ccy.AnswerResultBean
import com.garrilix.common.bean.ccy.AnswerUserInfoBean
import com.garrilix.common.bean.ccy.IdiomCGInfoBean
import com.garrilix.common.bean.ccy.IdiomCharsBean
import com.garrilix.common.bean.ccy.LiveBean
import com.garrilix.common.bean.ccy.QuestionIdiomBean
import com.garrilix.common.bean.ccy.QuestionsBean
import com.garrilix.common.bean.ccy.RedPackageBean
import com.garrilix.common.bean.qcjb.AnswerBackBean
import com.garrilix.common.bean.qcjb.AnswerSignInBean
import com.garrilix.common.bean.qcjb.DailyTaskResultBean
import com.garrilix.common.bean.qcjb.SignInResultBean
import com.garrilix.common.event.ContinueEvent
import com.garrilix.common.event.EventCodes
import com.garrilix.common.helper.ToastHelper
import com.garrilix.common.utils.ClickUtils
import com.garrilix.common.utils.DateUtils
import com.garrilix.common.utils.LuckyAnimUtils
import com.garrilix.common.utils.ScreenUtils
import com.garrilix.common.utils.ToastUtils
import com.garrilix.mvvm.base.BaseVmDbFragment
import com.garrilix.mvvm.ui.BaseReplaceFragmentActivity
import com.lxj.xpopup.XPopup
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import me.hgj.jetpackmvvm.ext.view.gone
import me.hgj.jetpackmvvm.ext.view.visible
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.Collections
import java.util.concurrent.CopyOnWriteArrayList
import unnamed.ActivityInsetsHelper
import unnamed.ActivityUtils
import unnamed.AdSkipGuideComponent
import unnamed.CjGuideComponent
import unnamed.DateFormatUtils
import unnamed.DensityUtils
import unnamed.FastPassGuideComponent
import unnamed.ImmersiveBarHelper
import unnamed.SensorsHelper
import unnamed.SignGuideComponent
import unnamed.SoundPlayer
import unnamed.SpUtils
import unnamed.TimeFormatUtils

@Suppress("DEPRECATION")
class AnswerQYFragment : BaseVmDbFragment<AnswerQYViewModel, FragmentAnswerQyBinding>() {
    private val TAG = "AnswerQYFragment"
    /**
     * Starts true so that the first tick without an ad-skip cooldown runs the reset branch in
     * startCountDown once. That branch enables the button and clears its text, and after it this
     * flag stays false until a new cooldown begins.
     */
    private var adSkipCooldown = true

    /**
     * Works like adSkipCooldown but for the lottery button: it is true while cj_cd_time is
     * counting down and is cleared after one reset tick.
     */
    private var cjCooldown = true
    /**
     * Starts true so the first tick with no life timer runs the wind-down branch once. That branch
     * hides the acceleration animation, hides the accelerate view and calls triggerRefresh; after
     * it the flag stays false until next_live_time is positive again.
     */
    private var liveRecovering = true
    private val levelAdapter by lazy { AnswerLevelAdapter() }
    private val keyAdapter by lazy { AnswerIdiomKeyAdapter() }
    private val idiomAdapter by lazy { AnswerIdiomAdapter() }
    /**
     * The idioms of the current question. Their grids are flattened into gridList by
     * showIdiomView, and updateGridIdiom writes grid edits back into them.
     */
    private var idiomList: List<IdiomCharsBean>? = null
    /**
     * All grids of all idioms in display order, the data set of idiomAdapter. Positions in this
     * list are the adapter positions that playCompleteAnim looks up.
     */
    private var gridList: MutableList<IdiomCharsBean.GridsBean> = mutableListOf()
    /**
     * The question_num of the last submitted answer, or -1 when none. submitAnswer skips a repeat
     * submission for the same number, and onSubmitFail resets the value to -1 so that a retry can
     * go through.
     */
    private var lastQuestionNum = -1
    /**
     * Candidate keys for the current question. A key with id -1 sits on the keyboard; a placed key
     * is hidden and carries the id of the grid it fills.
     */
    private var answerKeyList: MutableList<AnswerKeyBean> = mutableListOf()
    /**
     * The blank that the next key tap fills. It is set by selectGridById or preselected by
     * showIdiomView, and it may be null, in which case key taps are ignored.
     */
    private var selectedGrid: IdiomCharsBean.GridsBean? = null
    /**
     * Set only by the AD_PASS_VIDEO event, so onAnswerResultEvent shows the progress toast just
     * for answers passed by an ad. Normal and fast-pass submissions clear it first.
     */
    private var showCongrats: Boolean=false
    /**
     * The latest loaded question. The timer, the guides and the click handlers all read and
     * decrement its counters in place until the next load replaces it.
     */
    private var questionBean : QuestionIdiomBean? =null
    /**
     * Keeps startLuckyPackAnim from overlapping: while one pulse is pending, further calls from
     * playCompleteAnim return at once.
     */
    private var luckyPackAnimating = false
    /**
     * Positions in gridList of the filled blanks. checkIdiomComplete collects them and
     * playCompleteAnim animates them.
     */
    private var pendingAnimIndexes: MutableList<Int> = mutableListOf()
    // set while a life is recovering, so the user info is reloaded once the timer ends
    private var pendingRefresh:Boolean=false
    /**
     * Created on first use and then reused. showTxTaskDialog sets its callback again on every
     * show.
     */
    private var txTaskDialog: TxTaskDialogFragment? = null


    private var randomRedPackDialog: RandomRedPackDialogFragment? = null
    private var scaleAnim: ScaleAnimation? = null
    /**
     * True while a quick-pass request is in flight. onFastPassDone or onQuickPassFail clears it,
     * and onQuickPassClick does nothing while it is set.
     */
    private var quickPassing:Boolean =false
    /**
     * Added, divided by the idiom count, to the level value in updateProgress. checkIdiomComplete
     * resets it to 0.
     */
    private var questionProgress:Int=0
    /**
     * The question number a pending lucky pack is claimed for, or -1 when nothing is pending.
     * reqLuckPacket submits it and clears it, so a repeated event does not claim twice.
     */
    private var luckyPackIndex:Int=-1
    /**
     * The level_video_switch of the pack on screen. The shared listener reads it when the pack is
     * opened: 1 means a rewarded video must play before the claim.
     */
    private var luckyPackMode: Int=-1


    /**
     * Counts closed red packs to pace ads in onClose. Opening a pack resets it to 0.
     */
    private var redPackCount:Int =0
    /**
     * Set by the timer while cgInfo.partTime is positive and cleared by endPartTime. While set it
     * hides sign-in and swaps the progress views, suppresses the withdraw and red-pack dialogs,
     * lets a fast pass go through with zero lives and makes the back button show the retain
     * dialog.
     */
    private var partTimeMode:Boolean =false

    /**
     * Created once by startCountDown and cancelled and cleared in onDestroy. The null check in
     * startCountDown keeps later question loads from starting a second timer.
     */
    private var countDownTimer: CountDownTimer? = null
    /**
     * Shared by all four guides so that only one overlay shows at a time. Each guide's onDismiss
     * clears it.
     */
    private var guideShowing = false
    private var idiomGuideDialog: IdiomGuideDialogFragment? = null
    /**
     * Readable from outside but set only here. exitPage clears it, and after that onBackClick
     * finishes the activity at once instead of asking for back info.
     */
    var active = true
        private set
    private var lotteryLauncher: ActivityResultLauncher<Intent>? = null

    @SuppressLint("UseRequireInsteadOfGet")
    private fun showSignDialog(list: List<AnswerSignInBean.Result.Daily_gold>) {
        if (getActivity() == null) return
        val builder = popupBuilder()
        builder.maxWidth(ScreenUtils.getScreenWidth(getContext()) - DensityUtils.dp(40))
        val dialog = AnswerQYSignInDialog(getActivity()!!, list) { type, day ->
            if (type == "0") {
                if ((questionBean?.live?.lives ?: 0) <= 0) {
                    showSkipAdGuide()
                }
            } else {
                mViewModel.signIn(type, day)
                SensorsHelper.getInstance().track(getActivity(), "signpopup_getting_click")
            }
        }
        builder.asCustom(dialog)
        dialog.show()
    }

    /**
     * Copies the refreshed life count and next-life timer into the current question so the timer
     * loop picks them up, then redraws the lives. The keys are re-enabled only when the count did
     * not change: for example, old 3 and new 3 gives a difference of 0.
     */
    private fun onUserInfoLoaded(info: AnswerUserInfoBean?) {
        if (info != null) {
            questionBean?.live?.let { live ->
                val oldLives = live.lives
                live.lives = info.live.lives
                live.next_live_time = info.live.next_live_time
                updateLives()
                if (oldLives - info.live.lives == 0) {
                    updateKeyAdapter()
                }
            }
        }
    }

    /**
     * A successful sign-in reloads the question so the new energy and sign state are shown. A null
     * result or an invalid fragment shows the failure toast instead.
     */
    private fun onSignIn(result:SignInResultBean.Result?){
        if (!isInvalid() && result != null) {
            loadQuestion()
            showTipsToast("恭喜获得能量+${result.gold}")
        } else {
            ToastHelper.showShort("签到失败！")
        }
    }

    /**
     * Does nothing once the server reports that signing is finished; otherwise it opens the dialog
     * with the daily rewards.
     */
    private fun onSignInPopup(result: AnswerSignInBean.Result?) {
        if (!isInvalid() && result != null) {
            if (result.signed_finish == true) {
                return
            }
            showSignDialog(result.daily_gold)
        }
    }

    /**
     * The first of a chain of one-time guides. If this guide has already been seen or the fragment
     * is invalid, it hands over to showSkipAdGuide, which in turn falls through to
     * showBottomGuide; a guide already on screen stops the chain.
     */
    private fun showMainGuide() {
        if (guideShowing) return
        if (!isInvalid()) {
            if (!SpUtils.getBoolean("KEY_AL_PAGE_GUIDE_1", false)) {
                guideShowing = true
                // The flag is written before the guide shows, so the guide appears at most once
                // even if the screen closes while it is open.
                SpUtils.putBoolean("KEY_AL_PAGE_GUIDE_1", true)
                val guideBuilder = GuideBuilder()
                guideBuilder.setTargetView(mDatabind.answerSignIv)
                guideBuilder.setAlpha(180)
                guideBuilder.setHighTargetCorner(DensityUtils.getDp(10).toInt())
                guideBuilder.setHighTargetPadding(DensityUtils.getDp(9).toInt())
                guideBuilder.ἑ(DensityUtils.getDp(9).toInt())
                guideBuilder.ᗡ(DensityUtils.getDp(5).toInt())
                guideBuilder.ᯄ(DensityUtils.getDp(5).toInt())
                guideBuilder.setOutsideTouchable(true)
                guideBuilder.setOnVisibilityChangedListener(object : GuideBuilder.OnVisibilityChangedListener {
                    override fun onDismiss() {
                        guideShowing = false
                    }

                    override fun onShown() {
                    }

                    override fun ቖ() {
                    }

                    override fun ឲ() {
                    }
                })
                guideBuilder.addComponent(SignGuideComponent())
                guideBuilder.createGuide().show(activity)
                return
            }
        }
        showSkipAdGuide()
    }

    /**
     * Called each tick when partTime is not positive. The mode check makes the view swap run only
     * once, on the tick where part time ends.
     */
    private fun endPartTime() {
        if (partTimeMode){
            partTimeMode=false
            mViewModel.partTimeVisible.value=false
            mViewModel.progressVisible.value=true
        }
    }

    /**
     * The last guide in the chain, pointing at the lottery button. The key panel is made invisible
     * while the guide shows, so the overlay is not covered.
     */
    private fun showBottomGuide() {
        if (guideShowing) return
        if (!isInvalid()) {
            if (!SpUtils.getBoolean("KEY_AL_PAGE_GUIDE_3", false)) {
                guideShowing = true
                SpUtils.putBoolean("KEY_AL_PAGE_GUIDE_3", true)
                val guideBuilder = GuideBuilder()
                guideBuilder.setTargetView(mDatabind.cjButton)
                guideBuilder.setAlpha(180)
                guideBuilder.setHighTargetCorner(DensityUtils.getDp(10).toInt())
                guideBuilder.setHighTargetPadding(DensityUtils.getDp(8).toInt())
                guideBuilder.ἑ(DensityUtils.getDp(8).toInt())
                guideBuilder.ᗡ(DensityUtils.getDp(3).toInt())
                guideBuilder.ᯄ(DensityUtils.getDp(3).toInt())
                guideBuilder.setOutsideTouchable(true)
                guideBuilder.setOnVisibilityChangedListener(object : GuideBuilder.OnVisibilityChangedListener {
                    override fun onShown() {
                        // INVISIBLE keeps the panel's space in the layout, so the target view does
                        // not move while the guide is shown.
                        mDatabind.answerKeyPanel.visibility = View.INVISIBLE
                    }

                    override fun onDismiss() {
                        guideShowing = false
                        mDatabind.answerKeyPanel.visibility = View.VISIBLE
                    }

                    override fun ቖ() {
                    }

                    override fun ឲ() {
                    }
                })
                guideBuilder.addComponent(CjGuideComponent())
                guideBuilder.createGuide().show(activity)
            }
        }
    }

    /**
     * Scheduled by showFastPass 500 ms after the fast-pass view appears. No outside-touch option
     * is set here, unlike the other guides.
     */
    private fun showFastPassGuide() {
        if (guideShowing) return
        if (!isInvalid()) {
            if (!SpUtils.getBoolean("KEY_ANSWER_LOTTERY_FAST_PASS_GUIDE", false)) {
                guideShowing = true
                SpUtils.putBoolean("KEY_ANSWER_LOTTERY_FAST_PASS_GUIDE", true)
                val guideBuilder = GuideBuilder()
                guideBuilder.setTargetView(mDatabind.fastPassView)
                guideBuilder.setAlpha(180)
                guideBuilder.setHighTargetCorner(DensityUtils.getDp(15).toInt())
                guideBuilder.setHighTargetPadding(DensityUtils.getDp(12).toInt())
                guideBuilder.ἑ(DensityUtils.getDp(9).toInt())
                guideBuilder.ᗡ(DensityUtils.getDp(8).toInt())
                guideBuilder.ᯄ(DensityUtils.getDp(8).toInt())
                guideBuilder.setOnVisibilityChangedListener(object : GuideBuilder.OnVisibilityChangedListener {
                    override fun onDismiss() {
                        // Closing the guide taps the highlighted fast-pass view, so dismissing it
                        // also starts a fast pass.
                        mDatabind.fastPassView.performClick()
                        guideShowing = false
                    }

                    override fun onShown() {
                    }

                    override fun ቖ() {
                    }

                    override fun ឲ() {
                    }
                })
                guideBuilder.addComponent(FastPassGuideComponent())
                guideBuilder.createGuide().show(activity)
            }
        }
    }

    /**
     * Redraws everything that depends on questionBean, so it must run after questionBean is
     * replaced or changed. Zero lives starts the guide chain. A distanceGk of 0 ends the challenge
     * through finishCg.
     */
    private fun updateLives(){
        mViewModel.lives.value = (questionBean?.live?.lives ?: 0).toString()
        if ((questionBean?.live?.lives ?: 0) <= 0) {
            showMainGuide()
        }
        mDatabind.lifeCountView.text =
            questionBean?.cgInfo?.adReward?.cgLookSkipDayNum.toString()
        questionBean?.cgInfo?.let { cgInfo ->
            if (partTimeMode){
                mDatabind.answerSignIv.gone()
            }else{
                // isSign -1 hides the sign-in button, 0 shows the unsigned icon and any other
                // value shows the signed icon.
                when (cgInfo.isSign) {
                    -1 -> {
                        mDatabind.answerSignIv.gone()
                        mDatabind.answerSignIv.setImageResource(R.mipmap.icon_answer_sign)
                    }
                    0 -> { // 未签到
                        mDatabind.answerSignIv.visible()
                        mDatabind.answerSignIv.setImageResource(R.mipmap.icon_answer_sign)
                    }
                    else -> { // 已签到
                        mDatabind.answerSignIv.visible()
                        mDatabind.answerSignIv.setImageResource(R.mipmap.icon_answer_signed)
                    }
                }
            }
        }
        updateGkList()
        questionBean?.cgInfo?.let { cgInfo ->
            mViewModel.txDesc.value = getString(
                R.string.answer_tx_des,
                cgInfo.distanceGk,
                cgInfo.cashMoney
            )
            // The bar covers passed and remaining levels together. For example, cgNum 20 and
            // distanceGk 30 give max 50 and progress 20.
            mDatabind.levelBar.max=cgInfo.distanceGk+cgInfo.cgNum
            mDatabind.levelBar.progress=cgInfo.cgNum
            if (cgInfo.distanceGk == 0) {
                finishCg()
            }
        }

        // Runs last so the fast-pass state and its guide follow the freshly drawn data.
        showFastPass()
    }

    /**
     * Every ViewModel event is routed to one handler here. The observers use the fragment as
     * lifecycle owner, so they stop delivering once it is destroyed.
     */
    override fun createObserver() {
        mViewModel.exitEvent.observe(this) {
            onExitEvent(it)
        }
        mViewModel.answerBackEvent.observe(this) {
            onAnswerBackLoaded(it)
        }
        mViewModel.questionEvent.observe(this) {
            onQuestionLoaded(it)
        }
        mViewModel.loadFailEvent.observe(this) {
            onLoadFail(it)
        }
        mViewModel.energyEvent.observe(this) {
            onEnergyAdded(it)
        }
        mViewModel.errorEvent.observe(this) {
            onErrorResponse(it)
        }
        mViewModel.redPackEvent.observe(this) {
            onRedPackageEvent(it)
        }
        mViewModel.failEvent.observe(this) {
            onRequestFailed(it)
        }
        mViewModel.userInfoEvent.observe(this) {
            onUserInfoLoaded(it)
        }
        mViewModel.answerResultEvent.observe(this) {
            onAnswerResultEvent(it)
        }
        mViewModel.answerFailEvent.observe(this) {
            onSubmitFail(it)
        }
        mViewModel.fastPassEvent.observe(this) {
            onFastPassDone(it)
        }
        mViewModel.cgFailEvent.observe(this) {
            onQuickPassFail(it)
        }
        mViewModel.signInPopupEvent.observe(this) {
            onSignInPopup(it)
        }
        mViewModel.signInEvent.observe(this) {
            onSignIn(it)
        }
        mViewModel.dailyTaskEvent.observe(this) {
            onDailyTaskResult(it)
        }
    }

    private fun onExitEvent(model: BaseRequestModel) {
        exitPage()
    }

    /**
     * The back-info reply decides whether to show the retain dialog: only is_show 1 shows it, and
     * anything else, including a null reply, exits.
     */
    private fun onAnswerBackLoaded(bean: AnswerBackBean?) {
        if (bean != null && bean.outres.is_show == 1) {
            showAnswerBackDialog(bean.outres)
        } else {
            exitPage()
        }
    }

    /**
     * Congratulates only on the exact moment the withdraw task is met but not yet withdrawn. For
     * example, finish_num 3 with need_num 3 and is_tx false shows the toast, while 2 of 3 shows
     * nothing.
     */
    private fun onDailyTaskResult(result:DailyTaskResultBean.Result?) {
        if (!isInvalid() && result != null) {
            val task = result.cgrwtx
            val finishNum = task?.finish_num ?: 0
            if (finishNum > 0 && finishNum == (task?.need_num ?: 0) && task != null && !task.is_tx) {
                ToastHelper.showShort("恭喜完成提现任务！\n返回首页可领取提现奖励", false)
            }
        }
    }

    private fun onQuickPassFail(model: RequestFailModel) {
        quickPassing = false
        ToastHelper.showShort(model.errMsg)
    }

    /**
     * A successful fast pass submits the current question with isFast 0, lowers the local fastNum
     * by one to match and redraws the fast-pass view. It then re-enables the keys.
     */
    private fun onFastPassDone(model:BaseRequestModel) {
        if (!isInvalid()) {
            quickPassing = false
            showCongrats = false
            submitAnswer(0)
            questionBean?.cgInfo?.let { cgInfo->
                cgInfo.fastNum = cgInfo.fastNum - 1
                showFastPass()
            }
            if (answerKeyList.isNotEmpty()){
                lifecycleScope.launch {
                    updateKeyAdapter()
                }
            }
        }
    }

    /**
     * Clearing lastQuestionNum lets submitAnswer send the same question again.
     */
    private fun onSubmitFail(model: RequestFailModel) {
        lastQuestionNum = -1
        ToastUtils.show(model.errMsg)
    }

    /**
     * Lives are refreshed after every result, because a submission may change them. The congrats
     * toast appears only for ad-pass submissions.
     */
    private fun onAnswerResultEvent(result: AnswerResultBean) {
        mViewModel.refreshLives()
        if (showCongrats){
            val bean = questionBean
            if (bean != null && bean.cgInfo != null && bean.questions != null) {
                // The remaining count is distanceGk, as in the header. For example, 30 gives
                // "再过30关".
                showTipsToast("恭喜闯关进度+${bean.cgInfo.adReward?.gqNum}\n再过${
                    bean.cgInfo.distanceGk
                }关即得${bean.cgInfo.cashMoney}元")
            }
        }
        onAnswerResult(result)
    }

    private fun onRequestFailed(model: RequestFailModel) {
        ToastUtils.showShort(model.errMsg)
    }

    private fun onRedPackageEvent(bean: RedPackageBean) {
        onRedPackageReceived(bean)
    }

    private fun onErrorResponse(model: RequestFailModel) {
        ToastUtils.showShort(model.errMsg)
    }

    /**
     * After 450 ms the guide chain starting at the skip-ad guide runs. The interstitial is shown
     * only when DateUtils.isWithinDays(7) returns false, and then the current date is stored under
     * KEY_CP_AD_LIFE.
     */
    private fun onEnergyAdded(live: LiveBean) {
        ToastUtils.showShort("增加能量值成功!")
        lifecycleScope.launch {
            delay(450)
            showSkipAdGuide()
        }
        if (!DateUtils.isWithinDays(7)) {
            showInterstitialAd()
            SpUtils.putString("KEY_CP_AD_LIFE", DateUtils.getCurrentDate())
        }
    }

    /**
     * Stops the pull-to-refresh spinner and shows the retry tip. onQuestionLoaded hides the tip
     * again.
     */
    private fun onLoadFail(model: RequestFailModel) {
        mDatabind.lotteryLayout.finishRefresh()
        showRetryView()
    }


    /**
     * Sets up binding, insets, the lottery launcher, pull-to-refresh and the three adapters, and
     * wires the grid and key taps. Question data arrives later through initData.
     */
    @SuppressLint("NotifyDataSetChanged")
    override fun initView(savedInstanceState: Bundle?) {
        getActivity()?.let { activity ->
            ActivityInsetsHelper.apply(activity)
            ImmersiveBarHelper.apply(mDatabind.flTranslucent, ActivityInsetsHelper.getStatusBarHeight(activity))
        }
        mDatabind.lifecycleOwner = this
        mDatabind.viewModel = mViewModel
        mDatabind.setFragment(this)
        // The Activity Result API requires registration before the fragment is started, which is
        // why this happens during view setup. Returning from the lottery reloads the question.
        lotteryLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            onLotteryResult(result)
        }
        mDatabind.lotteryLayout.setOnRefreshListener { refreshLayout ->
            onRefreshEvent(refreshLayout)
        }

        val itemAnimator = mDatabind.answerRecycler.itemAnimator as DefaultItemAnimator?
        itemAnimator?.supportsChangeAnimations = false
        mDatabind.levelRecycler.adapter = levelAdapter
        mDatabind.answerRecycler.adapter = idiomAdapter
        mDatabind.keyContainer.adapter = keyAdapter

        // Only an unfinished blank reacts to a tap. An empty blank just becomes selected. A filled
        // one is selected, cleared, synced back into idiomList, and the key whose id matches the
        // grid returns to the keyboard.
        idiomAdapter.setOnItemClickListener { adapter, _, position ->
            SoundPlayer.playClick()
            val bean = idiomAdapter.data[position]
            if (!bean.isComplete && bean.isSpace) {
                if (TextUtils.isEmpty(bean.idiom)) {
                    selectGridById(bean.id)
                    adapter.notifyDataSetChanged()
                } else {
                    selectGridById(bean.id)
                    bean.idiom = ""
                    adapter.notifyDataSetChanged()
                    updateGridIdiom(bean)
                    if (answerKeyList.isNotEmpty()){
                        lifecycleScope.launch {
                            // give the key placed in this grid back to the keyboard
                            answerKeyList.find { it.id == bean.id }?.apply {
                                isHide = false
                                keyEnable = true
                                id = -1
                            }
                            keyAdapter.notifyDataSetChanged()
                        }
                    }
                }
            }
        }

        // Needs a selected, unfinished grid. A key already in that grid is released first. The
        // tapped key is hidden and tied to the grid through its id. A wrong character stays in the
        // grid; only a match with rightKey deselects and completes the grid and runs the
        // completion check.
        keyAdapter.setOnItemClickListener { _, _, position ->
            SoundPlayer.playClick()
            // The local name shadows the field, so the rest of the handler works on one non-null
            // grid.
            val selectedGrid = this.selectedGrid ?: return@setOnItemClickListener
            if (selectedGrid.isComplete){
                return@setOnItemClickListener
            }
            // Before a new key is placed, the key already in this grid is found by the grid id and
            // released back to the keyboard.
            if (!selectedGrid.idiom.isNullOrEmpty()){
                val bean=keyAdapter.data.find {
                    it.id==selectedGrid.id
                }
                bean?.apply {
                    isAutoClick=false
                    isHide=false
                    keyEnable=true
                    id=-1
                }
            }
            val keyBean=keyAdapter.data[position]
            // A tap on the highlighted guide key marks the key guide as done, so showAnswerTips
            // will not highlight a key again.
            if (keyBean.isShowGuide) SpUtils.putBoolean("KEY_ANSWER_GUIDE_2", true)
            keyBean.isHide=true
            keyBean.keyEnable=false
            keyBean.id=selectedGrid.id
            selectedGrid.idiom=keyBean.answer_str
            if (selectedGrid.idiom == selectedGrid.rightKey) {
                selectedGrid.isSelect =false
                selectedGrid.isComplete = true
                updateGridIdiom(selectedGrid)
                checkIdiomComplete()
            }
            idiomAdapter.notifyDataSetChanged()
            // The key list refresh is posted so that it runs after the grid adapter update in the
            // current frame.
            mDatabind.keyContainer.post {
                keyAdapter.notifyDataSetChanged()
            }
        }
    }

    override fun layoutId(): Int {
        return R.layout.fragment_answer_qy
    }

    override fun initData() {
        loadQuestion()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
    }

    /**
     * Takes the level value now, waits 750 ms, pulses the lucky pack icon with a sound, then moves
     * the progress bar 100 ms later. In total the guard is held about 850 ms.
     */
    private fun startLuckyPackAnim(){
        if (luckyPackAnimating){
            return
        }
        luckyPackAnimating=true
        lifecycleScope.launch {
            val targetLevel = questionBean?.level_rate_start ?: 0
            delay(750)
            if (!isInvalid()){
                playScaleAnim(mDatabind.luckyPackIv)
                SoundPlayer.playLucky()
            }
            delay(100)
            updateProgress(targetLevel)
            luckyPackAnimating = false
        }
    }


    /**
     * The bar's max is level_rate_end * 100, set in updateLevelProgress. For example, value 2,
     * questionProgress 1 and 4 idioms give 2 + 0.25 = 2.25, so progress is 225.
     */
    private fun updateProgress(value:Int){
        if (!isInvalid()){
            val list = idiomList
            if (!list.isNullOrEmpty()) {
                val answerCount = questionProgress.toFloat()
                val rating = value + answerCount / list.size
                mDatabind.levelProgress.progress = (rating * 100).toInt()
            }
        }
    }

    /**
     * Skipped while the level progress is hidden, such as in part-time mode. The loop works on a
     * copy, so checkIdiomComplete can clear the list without breaking the iteration.
     */
    private fun playCompleteAnim(){
        if (pendingAnimIndexes.isNotEmpty() && !isInvalid()) {
            if (mViewModel.progressVisible.value == false) {
                return
            }
            lifecycleScope.launch {
                for (position in CopyOnWriteArrayList(pendingAnimIndexes)) {
                    try {
                        // A cell that is not laid out on screen has no holder and is skipped.
                        val holder = mDatabind.answerRecycler.findViewHolderForAdapterPosition(
                            position
                        ) as BaseViewHolder?
                        if (holder != null) {
                            val ivSuccess = holder.getView<ImageView>(R.id.animIv)
                            LuckyAnimUtils.play(
                                ivSuccess,
                                mDatabind.luckyPackIv,
                                getActivity(),
                                mDatabind.animView,
                                1
                            )
                            // Called for every animated cell, but the luckyPackAnimating guard
                            // allows one pulse at a time.
                            startLuckyPackAnim()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    // An 80 ms gap between cells makes the flights run one after another.
                    delay(80)
                }
            }
        }
    }

    private fun showRetryView(){
        mDatabind.lotteryTip.visibility = View.VISIBLE
    }


    /**
     * Refuses when no lottery draws are left today. Otherwise it opens the lottery screen through
     * the launcher, so the question is reloaded on return.
     */
    fun onLotteryClick() {
        if ((questionBean?.cgInfo?.cj_surplus_count ?: 0) <= 0) {
            ToastUtils.show("今日抽奖次数已用完")
            return
        }
        lotteryLauncher?.launch(BaseReplaceFragmentActivity.create(AnswerLotteryFragment(), getActivity()))
        SensorsHelper.getInstance().track(getActivity(), "1000answer_lotterybutton_click")
    }

    private fun reqLuckPacket() {
        if (luckyPackIndex != -1) {
            mViewModel.submitLuckyPack(luckyPackIndex.toString())
            luckyPackIndex=-1
        }
    }

    /**
     * Sends at most one user-info request per recovery, because the flag is set by each recovering
     * tick and cleared here.
     */
    private fun triggerRefresh() {
        if (pendingRefresh) {
            pendingRefresh = false
            mViewModel.requestUserInfo()
        }
    }

    /**
     * Uses Long.MAX_VALUE as the duration, so the timer ticks every second until onDestroy cancels
     * it, and onFinish is not reached in practice. Each tick reads questionBean afresh, so newly
     * loaded questions take over without restarting it.
     */
    private fun startCountDown(){
        if (countDownTimer!=null){
            return
        }
        countDownTimer=object :CountDownTimer(Long.MAX_VALUE,1000){
            override fun onTick(millisUntilFinished: Long) {
                if (isInvalid()){
                    return
                }
                val bean = questionBean ?: return
                bean.cgInfo?.let { cgInfo ->
                    if (cgInfo.remainingTime>0){
                        mViewModel.countDownText.value = "倒计时:" + DateFormatUtils.formatCountDown(cgInfo.remainingTime)
                        cgInfo.remainingTime -=1
                    }else{
                        finishCg()
                    }
                    // A positive partTime turns on part-time mode and its bar. The bar's max is
                    // partTimeMax and its progress counts down by one each tick.
                    if (cgInfo.partTime> 0){
                        partTimeMode=true
                        mViewModel.partTimeVisible.value=true
                        mViewModel.progressVisible.value=false
                        mDatabind.partTimeBar.max=cgInfo.partTimeMax
                        mDatabind.partTimeBar.progress=cgInfo.partTime
                        cgInfo.partTime -=1
                    }else{
                        endPartTime()
                    }
                    cgInfo.adReward?.let { adReward ->
                        if (adReward.cgLookSkipDayNum>0&&adReward.cgLookSkipCd> 0){
                            adSkipCooldown=true
                            mDatabind.adSkipButton.isEnabled =false
                            mViewModel.adSkipText.value= TimeFormatUtils.formatSeconds(adReward.cgLookSkipCd)
                            adReward.cgLookSkipCd-=1
                        }else if (adSkipCooldown){
                            adSkipCooldown=false
                            mDatabind.adSkipButton.isEnabled =adReward.cgLookSkipDayNum>0
                            mViewModel.adSkipText.value=""
                        }
                    }
                    if (cgInfo.cj_surplus_count> 0&&cgInfo.cj_cd_time> 0){
                        cjCooldown=true
                        mDatabind.cjButton.isEnabled =false
                        mViewModel.cjText.value= TimeFormatUtils.formatSeconds(cgInfo.cj_cd_time)
                        cgInfo.cj_cd_time-=1
                    }else if (cjCooldown){
                        cjCooldown=false
                        mDatabind.cjButton.isEnabled =cgInfo.cj_surplus_count>0
                        mViewModel.cjText.value=""
                    }
                    // At 20 or more draws left, a fixed text is shown instead of the count; at 0
                    // draws a used-up text is shown.
                    if (cgInfo.cj_surplus_count> 0){
                        if (cgInfo.cj_surplus_count<20){
                            mViewModel.cjCountText.value="剩余${cgInfo.cj_surplus_count}次"
                        }else{
                            mViewModel.cjCountText.value="能量拿不停"
                        }
                    }else{
                        mViewModel.cjCountText.value="次数已用完"
                    }
                }

                val live = bean.live
                val cgInfo = bean.cgInfo
                if (live != null && cgInfo != null) {
                    // While a life is recovering, the accelerate view shows the time until the
                    // next life. The acceleration animation is hidden during this phase.
                    if (live.next_live_time>0){
                        liveRecovering =true
                        pendingRefresh =true
                        if (mDatabind.lavTimeAcceleration.visibility == View.VISIBLE){
                            mDatabind.lavTimeAcceleration.cancelAnimation()
                            mDatabind.lavTimeAcceleration.gone()
                        }
                        mViewModel.accelerateVisible.value=true
                        if (cgInfo.sjjsb_time>0){
                            // Every eighth accelerated tick the text changes from the time to a
                            // status label.
                            if (cgInfo.sjjsb_time%8==0){
                                mViewModel.timeText.value="加速中"
                            }else{
                                mViewModel.timeText.value=TimeFormatUtils.formatSeconds(live.next_live_time)
                            }
                            // the accelerator counts two seconds per tick
                            live.next_live_time-=2
                            cgInfo.sjjsb_time-=1
                        }else{
                            mViewModel.timeText.value=TimeFormatUtils.formatSeconds(live.next_live_time)
                            live.next_live_time-=1
                        }
                    }else if (liveRecovering){
                        if (cgInfo.sjjsb_time>0){
                            liveRecovering=true
                            if (!mDatabind.lavTimeAcceleration.isAnimating){
                                mDatabind.lavTimeAcceleration.playAnimation()
                                mDatabind.lavTimeAcceleration.visible()
                            }
                            cgInfo.sjjsb_time-=1
                        }else{
                            if (mDatabind.lavTimeAcceleration.visibility == View.VISIBLE){
                                mDatabind.lavTimeAcceleration.cancelAnimation()
                                mDatabind.lavTimeAcceleration.gone()
                            }
                            liveRecovering=false
                        }
                        mViewModel.accelerateVisible.value=false
                        triggerRefresh()
                    }
                }
            }
            override fun onFinish() {

            }
        }.start()
    }


    /**
     * Does nothing without keys. The work happens in a coroutine, so callers do not wait for it.
     */
    private fun updateKeyAdapter(){
        if (answerKeyList.isEmpty()){
            return
        }
        lifecycleScope.launch {
            withContext(Dispatchers.IO) {
                // keys that are not placed in a grid become clickable again
                answerKeyList.forEach { key ->
                    if (!key.isHide) {
                        key.keyEnable = true
                    }
                }
            }
            // Runs back on the main thread after withContext returns, so the adapter is only
            // touched on the UI thread.
            keyAdapter.setNewInstanceOrRefresh(answerKeyList)
        }
    }

    /**
     * Shown only once, and only while daily skips remain and no cooldown is running. Otherwise the
     * chain falls through to showBottomGuide.
     */
    private fun showSkipAdGuide() {
        if (guideShowing) return
        if (!isInvalid()) {
            if (!SpUtils.getBoolean("KEY_AL_PAGE_GUIDE_2", false)) {
                if ((questionBean?.cgInfo?.adReward?.cgLookSkipDayNum ?: 0) > 0 &&
                    (questionBean?.cgInfo?.adReward?.cgLookSkipCd ?: 0) <= 0
                ) {
                    guideShowing = true
                    SpUtils.putBoolean("KEY_AL_PAGE_GUIDE_2", true)
                    val guideBuilder = GuideBuilder()
                    guideBuilder.setTargetView(mDatabind.adSkipButton)
                    guideBuilder.setAlpha(180)
                    guideBuilder.setHighTargetCorner(DensityUtils.getDp(10).toInt())
                    guideBuilder.setHighTargetPadding(DensityUtils.getDp(9).toInt())
                    guideBuilder.ἑ(DensityUtils.getDp(9).toInt())
                    guideBuilder.ᗡ(DensityUtils.getDp(3).toInt())
                    guideBuilder.ᯄ(DensityUtils.getDp(3).toInt())
                    guideBuilder.setOutsideTouchable(true)
                    guideBuilder.setOnVisibilityChangedListener(object : GuideBuilder.OnVisibilityChangedListener {
                        override fun onShown() {
                            // The life count is hidden while the guide covers the skip button and
                            // is shown again on dismiss.
                            mDatabind.lifeCountView.visibility = View.INVISIBLE
                        }

                        override fun onDismiss() {
                            guideShowing = false
                            mDatabind.lifeCountView.visibility = View.VISIBLE
                        }

                        override fun ቖ() {
                        }

                        override fun ឲ() {
                        }
                    })
                    guideBuilder.addComponent(AdSkipGuideComponent())
                    guideBuilder.createGuide().show(activity)
                    return
                }
            }
        }
        showBottomGuide()
    }

    @SuppressLint("InflateParams")
    private fun showTipsToast(msg:String) {
        val toastView = LayoutInflater.from(getActivity()).inflate(R.layout.view_toast_tips, null)
        toastView.findViewById<TextView>(R.id.textView).text = msg
        ToastUtils.showView(getActivity(), toastView)
    }


    /**
     * Every reload goes through the ViewModel, and the reply reaches onQuestionLoaded or
     * onLoadFail.
     */
    private fun loadQuestion() {
        mViewModel.requestQuestion()
    }

    /**
     * A fastNum of 0 or less hides the fast-pass view. Otherwise the count is shown, a show event
     * is tracked when the view was explicitly hidden before, and the one-time fast-pass guide is
     * scheduled.
     */
    private fun showFastPass(){
        questionBean?.cgInfo?.let { cgInfo ->
            if (cgInfo.fastNum<=0){
                mViewModel.quickPassVisible.value=false
            }else{
                if (mViewModel.quickPassVisible.value == false){
                    SensorsHelper.getInstance().track(getActivity(),"1000answer_quicklypass_show")
                }
                mViewModel.quickPassVisible.value=true
                mViewModel.quickPassText.value= cgInfo.fastNum.toString()
                lifecycleScope.launch {
                    delay(500)
                    showFastPassGuide()
                }
            }
        }
    }

    private fun onLotteryResult(result: ActivityResult) {
        loadQuestion()
    }

    private fun onRefreshEvent(refreshLayout: Any) {
        loadQuestion()
    }

    /**
     * An empty level list hides the recycler. A null list, or no cgInfo, leaves it as it is.
     */
    private fun updateGkList(){
        val gkList = questionBean?.cgInfo?.gkList ?: return
        if (gkList.isNotEmpty()){
            mDatabind.levelRecycler.visibility = View.VISIBLE
            levelAdapter.setNewInstanceOrRefresh(gkList)
        }else{
            mDatabind.levelRecycler.visibility = View.GONE
        }
    }

    @SuppressLint("UseRequireInsteadOfGet")
    private fun showPdRetainDialog() {
        if (ActivityUtils.isActivityValid(getActivity())) {
            val builder = XPopup.Builder(getActivity())
            builder.ᥥ(false)
            builder.ῗ(false)
            val dialog = AnswerLotteryPdRetainDialog(getActivity()!!, 1, {
                partTimeMode = false
                exitPage()
            }, {
            })
            builder.asCustom(dialog)
            dialog.show()
        }
    }

    /**
     * Copies the grid's text into every grid with the same id in idiomList, so the idiom model
     * matches what the grid adapter shows.
     */
    private fun updateGridIdiom(item: IdiomCharsBean.GridsBean){
        if (idiomList.isNullOrEmpty()) {
            return
        }
        idiomList?.forEach{ idiom ->
            idiom.grids.forEach { grid ->
                if (grid.id==item.id){
                    grid.idiom=item.idiom
                }
            }
        }
    }

    /**
     * Skipped in part-time mode and when called again within 1000 ms. A dialog already on screen
     * is not shown twice. Its progress callback reloads the question.
     */
    private fun showTxTaskDialog() {
        if (!isInvalid() && !partTimeMode && ClickUtils.isClickValid("showWithdrawPack", 1000)) {
            if (txTaskDialog == null){
                txTaskDialog= TxTaskDialogFragment.newInstance()
            }
            txTaskDialog?.let { dialog ->
                dialog.setCallback { dailyProgress ->
                    onTxProgress(dailyProgress)
                }
                if (!dialog.isShowing()) {
                    dialog.showDialog(childFragmentManager, "TxTaskDialog", true)
                }
            }
        }
    }

    /**
     * Records the question number and mode before showing, because the shared listener reads them
     * when the pack is opened. Skipped in part-time mode.
     */
    private fun showRandomRedPack(questionNum:Int,mode:Int) {
        if (!isInvalid()&&!partTimeMode) {
            luckyPackIndex = questionNum
            luckyPackMode = mode
            if (randomRedPackDialog == null) {
                randomRedPackDialog = RandomRedPackDialogFragment.newInstance()
                randomRedPackDialog?.listener = object : RandomRedPackDialogFragment.Listener {
                    override fun onOpen() {
                        redPackCount = 0
                        // Mode 1 first plays a rewarded video. The claim happens when its
                        // LUCKY_PACK_VIDEO ContinueEvent arrives; other modes claim at once.
                        if (luckyPackMode == 1) {
                            showRewardAd(EventCodes.LUCKY_PACK_VIDEO)
                        } else {
                            reqLuckPacket()
                        }
                        SensorsHelper.getInstance().track(getActivity(), "1000answer_openredbag_click")
                    }

                    override fun onClose() {
                        luckyPackIndex = -1
                        loadQuestion()
                        SensorsHelper.getInstance().track(getActivity(), "1000answer_closeredbag_click")
                        redPackCount += 1
                        // every few closed packs an ad is shown
                        if (redPackCount == 2 || redPackCount == 3) {
                            showInterstitialAd()
                        } else if (redPackCount > 3) {
                            showFullScreenAd()
                            redPackCount = 0
                        }
                    }

                }
            }
            val dialog = randomRedPackDialog
            if (dialog != null && !dialog.isShowing()) {
                dialog.showDialog(childFragmentManager, TAG, "闯关红包", mode == 1)
            }
        }
    }

    private fun onTxProgress(dailyProgress: Int) {
        loadQuestion()
    }

    @SuppressLint("UseRequireInsteadOfGet")
    private fun showAnswerBackDialog(bean: AnswerBackBean.Outres) {
        if (getActivity() == null)
            return
        val builder = popupBuilder()
        builder.maxWidth(ScreenUtils.getScreenWidth(getContext()) - DensityUtils.dp(40))
        val dialog = AnswerBackDialog(getActivity()!!, bean) { clickEvent ->
            onAnswerBackClick(clickEvent, bean)
        }
        builder.asCustom(dialog)
        dialog.show()
    }

    /**
     * Dispatches the retain dialog's actions. Unknown strings are ignored, and "txw" passes the
     * tip's date to the withdraw-date request.
     */
    private fun onAnswerBackClick(clickEvent:String ,bean:AnswerBackBean.Outres){
        when(clickEvent){
            "finish"->{
                exitPage()
            }
            "ksp"->{
                onAdPass()
            }
            "qcj"->{
                onLotteryClick()
            }
            "qqd"->{
                onSignClick()
            }
            "txw"->{
                requestTxDate(bean.tip_obj.date)
            }
        }
    }

    private fun requestTxDate(date: String) {
        mViewModel.requestWithdrawDate(date)
    }

    /**
     * Clearing active first makes later back presses finish the activity directly.
     */
    private fun exitPage() {
        active = false
        activity?.finish()
    }


    @SuppressLint("UseRequireInsteadOfGet")
    private fun showCashPacketDialog(bean: RedPackageBean) {
        if (getActivity()==null) return
        val builder = popupBuilder()
        builder.maxWidth(ScreenUtils.getScreenWidth(getContext()) - DensityUtils.dp(40))
        val dialog = AnswerCashPacketDialog(getActivity()!!, bean) {
            loadQuestion()
        }
        builder.asCustom(dialog)
        dialog.show()
    }

    /**
     * Decides what follows a submitted answer. A finished challenge leaves the screen. Reaching a
     * withdraw level or a lucky-pack level opens its dialog once per stored index. Otherwise the
     * next question is loaded, because in the dialog cases the dialogs' callbacks reload instead.
     */
    private fun onAnswerResult(bean: AnswerResultBean){
        if (isInvalid()){
            return
        }else if (bean.isFinishCg){
            finishCg()
            return
        }
        var showRedPack=false
        // For example, withdraw_rate_start 3, withdraw_rate_end 3 and a stored index of 0 show the
        // dialog and store 3. Another answer with end 3 then finds 3 and skips it.
        if (bean.withdraw_rate_start==bean.withdraw_rate_end&&bean.withdraw_rate_end>0&&!partTimeMode){
            val storedIndex=SpUtils.getInt("KEY_ANSWER_TX_DIALOG_SHOW_INDEX",0)
            val rateEnd=bean.withdraw_rate_end
            if (storedIndex!=rateEnd){
                SpUtils.putInt("KEY_ANSWER_TX_DIALOG_SHOW_INDEX", rateEnd)
                showTxTaskDialog()
                showRedPack=true
            }
        }
        if (bean.level_rate_start==bean.level_rate_end&&!bean.isQuestion_red_record
            &&bean.level_rate_end>0&&!partTimeMode
        ){
            questionBean?.questions?.let { questions ->
                val num=questions.question_num
                val storedIndex=SpUtils.getInt("KEY_ANSWER_LUCK_DIALOG_SHOW_INDEX",0)
                if (storedIndex!=num){
                    // store the next question so the loaded question does not open it again
                    SpUtils.putInt("KEY_ANSWER_LUCK_DIALOG_SHOW_INDEX", num+1)
                    showRandomRedPack(num,bean.level_video_switch)
                    showRedPack=true
                }
            }
        }
        if (!showRedPack){
            loadQuestion()
        }
    }

    private fun onRedPackageReceived(bean: RedPackageBean){
        if (isInvalid()){
            return
        }
        tryShowCashPacket(bean)
    }

    private fun tryShowCashPacket(bean: RedPackageBean){
        if (isInvalid()){
            return
        }
        showCashPacketDialog(bean)
    }

    /**
     * Publishes the finish through the shared app state, then leaves the screen the same way the
     * system back button does.
     */
    private fun finishCg() {
        sharedState().cgFinishEvent.value = true
        goBack()
    }

    @SuppressLint("UseRequireInsteadOfGet")
    private fun showTxLevelDialog(){
        SpUtils.putString("KEY_SHOW_ANSWER_LEVEL", DateUtils.getCurrentDate())
        val gkList=questionBean?.cgInfo?.gkList?:return
        val targetList: MutableList<IdiomCGInfoBean.IdiomLevel> = mutableListOf()
        val currentList: MutableList<IdiomCGInfoBean.IdiomLevel> = mutableListOf()
        gkList.forEach { level->
            if (!level.withdraMsg.isNullOrEmpty()){
                targetList.add(level)
            }
        }


        gkList.forEach { level->
            if (level.gkStatus==2){
                currentList.add(level)
            }
        }


        if (targetList.isNotEmpty()&&currentList.isNotEmpty()){
            targetList[0].currentGk = currentList[0].gkNum
            if (getActivity()==null) return
            val builder = popupBuilder()
            builder.maxWidth(ScreenUtils.getScreenWidth(getActivity()))
            val dialog = AnswerTxLevelDialog(getActivity()!!, targetList[0]) {
                showAnswerTips()
            }
            builder.asCustom(dialog)
            dialog.show()
        }

    }

    /**
     * Hides the retry tip and stops pull-to-refresh before the data is applied.
     */
    private fun onQuestionLoaded(bean: QuestionIdiomBean?) {
        mDatabind.lotteryTip.visibility = View.GONE
        mDatabind.lotteryLayout.finishRefresh()
        applyQuestion(bean)
    }

    /**
     * A reply without questions leaves the screen. Otherwise questionBean is replaced first,
     * because the steps after it all read it. startCountDown only starts a timer on the first
     * load.
     */
    private fun applyQuestion(bean: QuestionIdiomBean?) {

        if (bean?.questions == null) {
            ToastUtils.showLong("获取题目失败！")
            goBack()
        } else {
            questionBean = bean
            updateLives()
            showIdiomView( bean.questions)
            showKeyView( bean.questions)
            updateLevelProgress()
            checkTxTaskDialog()
            startCountDown()
        }
    }

    /**
     * Uses the same stored index as onAnswerResult, so the withdraw dialog opens once per
     * withdraw_rate_end value, whichever path sees it first.
     */
    private fun checkTxTaskDialog() {
        val bean = questionBean
        if (bean != null && bean.withdraw_rate_start == bean.withdraw_rate_end && bean.withdraw_rate_end > 0) {
            val storedIndex = SpUtils.getInt("KEY_ANSWER_TX_DIALOG_SHOW_INDEX", 0)
            if (storedIndex != bean.withdraw_rate_end) {
                SpUtils.putInt("KEY_ANSWER_TX_DIALOG_SHOW_INDEX", bean.withdraw_rate_end)
                showTxTaskDialog()
            }
        }
    }

    /**
     * The level bar shows when both rates are non-negative and not both zero. Progress is set only
     * when the end is positive: for example, start 2 and end 5 give max 500 and progress 200,
     * while start 0 and end 0 hide the bar.
     */
    private fun updateLevelProgress() {
        val bean = questionBean
        if (bean != null) {
            if (bean.level_rate_start >= 0 && bean.level_rate_end >= 0&& (bean.level_rate_start!=0 ||bean.level_rate_end!=0)) {
                if (bean.level_rate_end > 0) {
                    if (!partTimeMode){
                        mViewModel.progressVisible.value=true
                    }

                    mDatabind.levelProgress.max = bean.level_rate_end * 100
                    mDatabind.levelProgress.progress = bean.level_rate_start*100
                    if (bean.level_rate_start==bean.level_rate_end&&!bean.isQuestion_red_record){
                        bean.questions?.let { questions ->
                            val num=questions.question_num
                            val storedIndex=SpUtils.getInt("KEY_ANSWER_LUCK_DIALOG_SHOW_INDEX",0)
                            if (storedIndex!=num){
                                // Stores num itself, unlike onAnswerResult's num+1, so reloading
                                // the same question does not open the pack again.
                                SpUtils.putInt("KEY_ANSWER_LUCK_DIALOG_SHOW_INDEX", num)
                                showRandomRedPack(num,bean.level_video_switch)
                            }
                        }
                    }
                }
            }else{
                mViewModel.progressVisible.value=false
            }
        }
    }

    /**
     * Makes exactly the grid with this id selected and sets it as the target for key taps. Every
     * grid is flagged to animate on the next bind.
     */
    private fun selectGridById(id: Int) {
        gridList.forEachIndexed { _, grid ->
            grid.isShowAnim = true
            if (grid.id == id) {
                grid.isSelect = true
                selectedGrid = grid
            } else {
                grid.isSelect = false
            }
        }
    }


    /**
     * The guide dialog is created once and shown again on later taps, with a 1000 ms click guard.
     */
    fun onHowAnswerClick() {
        if (ClickUtils.isClickValid("clickHowAnswer", 1000)) {
            if (idiomGuideDialog == null) {
                idiomGuideDialog=IdiomGuideDialogFragment.newInstance()
            }
            idiomGuideDialog?.show(childFragmentManager, TAG)
        }

    }

    fun onAgainAnswerClick() {
        if (ClickUtils.isClickValid("clickAgainAnswer", 1000)) {
            loadQuestion()
        }
    }

    /**
     * The flattening runs off the main thread, and the adapter is refreshed back on the main
     * thread after it.
     */
    private fun showIdiomView(bean: QuestionsBean) {
        idiomList = bean.idiom
        lifecycleScope.launch {
            withContext(Dispatchers.IO) {
                // gather the grids of all idioms and preselect the first empty blank
                val dataSource: MutableList<IdiomCharsBean.GridsBean> = mutableListOf()
                idiomList?.forEach { idiom ->
                    dataSource.addAll(idiom.grids)
                }
                gridList.clear()
                gridList.addAll(dataSource)
                selectedGrid = gridList.firstOrNull { it.isSpace && it.idiom.isNullOrEmpty() }
                selectedGrid?.isSelect = true
            }
            idiomAdapter.setNewInstanceOrRefresh(gridList)
        }
    }

    /**
     * Each string in answer_str becomes one key. The tips step is posted so it runs after the
     * keyboard has been laid out.
     */
    private fun showKeyView(bean: QuestionsBean) {
        val keyTexts = bean.answer_str
        if (keyTexts.isNullOrEmpty()) return
        answerKeyList.clear()
        lifecycleScope.launch {
            withContext(Dispatchers.IO) {
                val dataSource: MutableList<AnswerKeyBean> = mutableListOf()
                keyTexts.forEach { str ->
                    dataSource.add(AnswerKeyBean(answer_str = str))
                }
                answerKeyList.addAll(dataSource)
            }
            keyAdapter.setNewInstanceOrRefresh(answerKeyList)
            mDatabind.keyContainer.post {
                showAnswerTips()
            }
        }
    }

    /**
     * Checks the cooldown first, then the daily count, then a 5000 ms click guard. The rewarded
     * video's AD_PASS_VIDEO ContinueEvent then submits the question as an ad pass.
     */
    fun onAdPass(){
        val coolDown = questionBean?.cgInfo?.adReward?.cgLookSkipCd ?: 0
        if (coolDown > 0) {
            ToastUtils.show("冷却中，请稍候")
            return
        }
        if ((questionBean?.cgInfo?.adReward?.cgLookSkipDayNum ?: 0) <= 0) {
            ToastUtils.show("今日机会已用完")
            return
        }
        if (ClickUtils.isClickValid("clickAdPass", 5000)) {
            showRewardAd(EventCodes.AD_PASS_VIDEO)
            SensorsHelper.getInstance().track(getActivity(), "1000answer_adbutton_click")
        }
    }

    /**
     * For example, question_num 12 is sent once, and further calls for 12 are ignored until
     * onSubmitFail resets lastQuestionNum or a new number arrives.
     */
    private fun submitAnswer(isFast: Int) {
        questionBean?.questions?.let { bean ->
            if (lastQuestionNum != bean.question_num) {
                lastQuestionNum = bean.question_num
                mViewModel.submitAnswer(
                    bean.id.toString(),
                    bean.question_num.toString(),
                    isFast.toString()
                )
            }
        }
    }

    /**
     * EventBus delivers this on the main thread, so the UI and ViewModel can be touched directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onContinueEvent(event: ContinueEvent?) {
        if (isInvalid()) {
            return
        }
        // Only type 5000 is handled. An ad pass submits isFast 1, while a completed fill submits
        // 0 from checkIdiomComplete.
        if (event != null && event.type == 5000) {
            when (event.code) {
                EventCodes.REFRESH_ANSWER -> {
                    // Reloads through the ViewModel's refreshAll instead of loadQuestion.
                    mViewModel.refreshAll()
                }
                EventCodes.LUCKY_PACK_VIDEO -> {
                    reqLuckPacket()
                }
                EventCodes.AD_PASS_VIDEO -> {
                    showCongrats = true
                    submitAnswer(1)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered here and unregistered in onDestroy, so ad events reach the fragment for its
        // whole life, including while its view is paused.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The timer must be cancelled here; because it never finishes on its own, it would
        // otherwise keep ticking.
        countDownTimer?.cancel()
        countDownTimer=null
        EventBus.getDefault().unregister(this)
        SoundPlayer.release()
    }

    override fun onPause() {
        super.onPause()
        SensorsHelper.getInstance().onPageEnd(null, "cganswerpage_view")
    }

    /**
     * onPageStart here and onPageEnd in onPause keep the page-view tracking paired.
     */
    override fun onResume() {
        super.onResume()
        SoundPlayer.resume()
        SensorsHelper.getInstance().onPageStart(null, "cganswerpage_view")
    }

    /**
     * Toggles the lucky-pack hint. When shown, it hides itself again after 1500 ms unless the
     * fragment has become invalid.
     */
    fun onLuckPacketClick() {
        val luckPacketView = mDatabind.luckPacketView
        if (luckPacketView.visibility == View.VISIBLE) {
            luckPacketView.visibility = View.GONE
        } else {
            luckPacketView.visibility = View.VISIBLE
            lifecycleScope.launch {
                delay(1500)
                if (!isInvalid()){
                    luckPacketView.visibility = View.GONE
                }
            }
        }
    }

    /**
     * The animation is created once and reused. It scales about the view's center up to 1.1; with
     * CycleInterpolator(1) each 200 ms run goes out and back, and repeatCount 3 gives four runs,
     * about 800 ms.
     */
    fun playScaleAnim(view: View) {
        if (scaleAnim == null) {
            scaleAnim = ScaleAnimation(1f, 1.1f, 1f, 1.1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        }
        scaleAnim?.let { anim ->
            //插补器设置
            anim.setInterpolator(CycleInterpolator(1f))
            anim.setRepeatCount(3)
            anim.setDuration(200)//动画时长
            view.startAnimation(anim)
        }
    }

    fun goBack() {
        // The catch keeps a back press at a bad moment from crashing the screen.
        try {
            activity?.onBackPressed()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * When DateUtils.isWithinDays(52) returns false, the level dialog opens instead, and closing
     * it calls this method again. Otherwise, until the key guide is done and while lives remain,
     * the key matching the selected grid is flagged for the guide.
     */
    fun showAnswerTips() {
        if (!DateUtils.isWithinDays(52)) {
            showTxLevelDialog()
            return
        }
        if (!SpUtils.getBoolean("KEY_ANSWER_GUIDE_2", false) && !isInvalid()) {
            if ((questionBean?.live?.lives ?: 0) > 0) {
                lifecycleScope.launch(Dispatchers.IO) {
                    if (answerKeyList.isNotEmpty()) {
                        var position = 0
                        for (answer in answerKeyList) {
                            if (selectedGrid?.rightKey == answer.answer_str) {
                                answer.isShowGuide = true
                                break
                            }
                            position++
                        }
                        // move the right key into the third slot where the guide points
                        if ((position == 0 || position == 1) && answerKeyList.size > 2) {
                            Collections.swap(answerKeyList, position, 2)
                        }
                        withContext(Dispatchers.Main) {
                            keyAdapter.notifyDataSetChanged()
                        }
                    }
                }
            }
        }
    }

    /**
     * A 1000 ms click guard stops repeated taps. The ViewModel's reply arrives as
     * signInPopupEvent.
     */
    fun onSignClick() {
        if (!ClickUtils.isClickValid("showSignDialog", 1000)) {
            return
        }
        mViewModel.signClick()
        SensorsHelper.getInstance().track(getActivity(), "1000answer_signbutton_click")
    }

    /**
     * Part-time mode asks to stay first. Otherwise back info decides between the retain dialog and
     * exiting, and after exitPage back exits at once.
     */
    fun onBackClick() {
        if (active) {
            if (partTimeMode) {
                showPdRetainDialog()
            } else {
                mViewModel.requestBackInfo()
            }
        } else {
            exitPage()
        }
    }

    fun onLoadAgainClick() {
        if (ClickUtils.isClickValid("clickLoadAgain", 1000)) {
            loadQuestion()
        }
    }

    fun onQuickPassClick() {
        val emptyBlanks: MutableList<IdiomCharsBean.GridsBean> = mutableListOf()
        gridList.forEach { grid ->
            if (grid.isSpace && (grid.idiom.isNullOrEmpty())) {
                emptyBlanks.add(grid)
            }
        }

        // Needs an empty blank and no fast pass already in flight. With zero lives, a fast pass is allowed only in part-time mode.
        if (!quickPassing && emptyBlanks.isNotEmpty()) {
            questionBean?.live?.let { live ->
                if (live.lives <= 0 && !partTimeMode) {
                    quickPassing=false
                    ToastUtils.show("能量值不足!")
                } else {
                    quickPassing=true
                    mViewModel.quickPass()
                }
            }
            SensorsHelper.getInstance().track(getActivity(), "1000answer_quicklypass_click")
        }
    }

    /**
     * The listener is cleared, so the result returns only through the ContinueEvent carrying
     * eventCode. 5000 is passed to loadAndShow as-is.
     */
    private fun showRewardAd(eventCode: Int) {
        val presenter = RewardPresenter.getInstance(getActivity())
        if (presenter != null) {
            presenter.setVideoParams(eventCode, "", "")
            presenter.setRewardListener(null)
            presenter.loadAndShow(5000, getActivity())
        }
    }

    @SuppressLint("UseRequireInsteadOfGet")
    private fun showInterstitialAd() {
        if (getActivity() == null) return
        val presenter = InterFullSinglePresenter.getInstance(getActivity()!!)
        presenter.showAd(1004, getActivity()!!)
    }

    @SuppressLint("UseRequireInsteadOfGet")
    private fun showFullScreenAd() {
        if (getActivity() == null) return
        val presenter = FullScreenPresenter.getInstance(getActivity()!!)
        presenter.showAd(1015, null, getActivity()!!)
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun checkIdiomComplete(){
        // The two checks run in parallel. allFilled also collects the filled positions for the
        // completion animation. Both must pass, and after 500 ms the answer is submitted with
        // isFast 0.
        lifecycleScope.launch(Dispatchers.IO) {
            // These resets run before both checks start, so a new completion begins with empty
            // animation state.
            questionProgress = 0
            pendingAnimIndexes.clear()
            // every filled blank has to hold its right key
            val allRight = async(Dispatchers.IO) {
                gridList.all { grid -> !grid.isSpace || grid.idiom == grid.rightKey }
            }
            // no blank may be left empty
            val allFilled = async(Dispatchers.IO) {
                var isOk = true
                gridList.forEachIndexed { index, grid ->
                    if (grid.isSpace) {
                        if (grid.idiom.isNullOrEmpty()) {
                            isOk = false
                        } else {
                            pendingAnimIndexes.add(index)
                        }
                    }
                }
                isOk
            }
            if (!allFilled.await()){
                return@launch
            }
            if (!allRight.await()){
                return@launch
            }
            // The completion animation and the submission run only when both checks pass. The 500
            // ms delay lets the animation start before the result arrives.
            playCompleteAnim()
            delay(500)
            if (!isInvalid()){
                showCongrats=false
                submitAnswer(0)
            }
        }
    }
}
