/*
 * Runs a level-based idiom fill-in quiz screen: it observes the view model's LiveData for question
 * pages, energy, answer results, fast passes, sign-in and daily tasks, and turns each into grid
 * and key updates, dialogs, ads or onboarding guides. A page from mViewModel.loadData reaches
 * updateView, which stores it in questions, refreshes the energy and progress widgets, fills the
 * flat grid and key lists and starts one repeating timer. Key taps write text into blank cells,
 * and checkIdiomComplete submits through answerGoing once every idiom is full. answerIdiomView
 * then chooses a withdraw dialog, a stage red packet or a reload. The timer lowers countdown
 * fields inside questions in place until the next page replaces them, and all guide overlays share
 * isGuide so only one opens at a time.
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
import androidx.activity.OnBackPressedCallback
import androidx.activity.OnBackPressedDispatcher
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.doOnNextLayout
import androidx.lifecycle.lifecycleScope
import com.binioter.guideview.GuideBuilder
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.garrilix.ad.msdk.presenter.FullScreenPresenter
import com.garrilix.ad.msdk.presenter.InterFullSinglePresenter
import com.garrilix.ad.msdk.presenter.RewardAdPresenter
import com.garrilix.answer.R
import com.garrilix.answer.databinding.FragmentAnswerIdiomThousandBinding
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
import com.garrilix.answer.mvvm.viewmodel.AnswerIdiomThousandViewModel
import com.garrilix.common.app.getAppViewModel
import com.garrilix.common.bean.ccy.AnswerKeyBean
import com.garrilix.common.bean.ccy.AnswerResultBean
import com.garrilix.common.bean.ccy.IdiomCharsBean
import com.garrilix.common.bean.ccy.QuestionIdiomBean
import com.garrilix.common.bean.ccy.QuestionsBean
import com.garrilix.common.bean.ccy.RedPackageBean
import com.garrilix.common.bean.qcjb.AnswerBackBean
import com.garrilix.common.bean.qcjb.AnswerSignInBean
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
import unnamed.ActivityInsetsHelper
import unnamed.AdGuideComponent
import unnamed.AnswerGuide2Component
import unnamed.AnswerGuide3Component
import unnamed.DimenUtils
import unnamed.FastPassGuideComponent
import unnamed.ImmersiveBarHelper
import unnamed.LogUtils
import unnamed.ReportUtils
import unnamed.SignGuideComponent
import unnamed.SoundPlayer
import unnamed.SpUtils
import unnamed.TimeFormatUtils
import unnamed.TimeUtils
import java.util.Collections
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Extends BaseVmDbFragment with this view model and binding; initView hands this fragment to the
 * binding, so the public on…Click methods and showIdiomGuide have callers outside this class.
 */
class AnswerIdiomThousandFragment : BaseVmDbFragment<AnswerIdiomThousandViewModel, FragmentAnswerIdiomThousandBinding>() {
    /**
     * Tick interval of mainTimer in milliseconds; every tick lowers each second-based counter by
     * one, so the countdowns only match real seconds while this stays 1000.
     */
    private val MAIN_SCHEDULE = 1000L
    /**
     * Number of idioms whose cells are all filled, recounted from zero by checkIdiomComplete;
     * updateProgress turns it into a fraction of idiomList.size, so 2 of 4 gives 0.5.
     */
    private var idiomTime = 0
    private var anim: ScaleAnimation? = null

    //限时闯关进行中
    private var partTime = false
    /**
     * Single repeating timer created by startMainTimer and cancelled in onDestroy.
     */
    private var mainTimer: CountDownTimer? = null

    //跳转答题抽奖页
    private var answerLotteryResult: ActivityResultLauncher<Intent>? = null

    //问题数据
    private var questions: QuestionIdiomBean? = null

    //当前题目的成语
    private var idiomList: List<IdiomCharsBean>? = null

    //成语玩法说明弹窗
    private var idiomGuideDialogFragment: IdiomGuideDialogFragment? = null

    //是否正在引导中
    private var isGuide = false

    //当前引导的答案字
    private var currentIdiom = ""

    //待播放动画的格子位置
    private val idiomPositionList = mutableListOf<Int>()

    //成语格子
    private val idiomFillList = mutableListOf<IdiomCharsBean.GridsBean>()

    //答案按键
    private val answerKeyList = mutableListOf<AnswerKeyBean>()

    //tag
    private val tag = "AnswerIdiomThousandFragment"

    //阶段红包对应的关卡
    private var levelRewardIndex = -1

    //闯关红包是否需要看视频
    private var redPackVideoSwitch = -1

    /**
     * Guards showLuckyPackAnim so that each completion check plays at most one pulse;
     * checkIdiomComplete resets it.
     */
    private var isShowLuckyAnim = false

    //闯关红包关闭次数
    private var redPackCount = 0
    /**
     * Cleared while a key tap's fill is applied so a second tap cannot land in the same cell;
     * showKeyView sets it again for a new question.
     */
    private var isClickEnable = true
    /**
     * Set on every tick while the energy refill countdown runs; updateUser consumes it so user
     * info is requested once after the countdown ends.
     */
    private var isUpdateView = false
    /**
     * Cleared by exitActivity so that handleOnBackPressed no longer routes into the exit flow.
     */
    private var isBack = true
    /**
     * Makes onFinishCg run only once, even though both the timer and updateLives can call it.
     */
    private var isFinishCg = false
    /**
     * The three cooldown flags start true so the first tick without a cooldown still sets the
     * button state and clears its text; later the reset branch runs once per cooldown end.
     */
    private var isAdCooldown = true
    private var isCjCooldown = true
    private var isLiveCooldown = true

    //看视频快速过关
    private var isFastPass = false

    //快速闯关请求中
    private var isQuickPassing = false

    /**
     * Last key tapped, read right after being set in the key click listener.
     */
    private var selectedAnswerKeyBean: AnswerKeyBean? = null
    private var randomRedPackDialog: RandomRedPackDialogFragment? = null
    private var txTaskDialog: TxTaskDialogFragment? = null
    /**
     * Created in onAttach; toggled by exitActivity, initView and the part-time branch of the
     * timer.
     */
    private var backPressedCallback: OnBackPressedCallback? = null

    /**
     * Adapters are created lazily on first use; initView attaches them and initIdiomAdapter
     * installs their click listeners.
     */
    private val answerLevelAdapter by lazy { AnswerLevelAdapter() }
    private val answerIdiomAdapter by lazy { AnswerIdiomAdapter() }
    private val answerIdiomKeyAdapter by lazy { AnswerIdiomKeyAdapter() }

    /**
     * 能量倒计时结束后再刷新能量值
     */
    private fun updateUser() {
        // Runs from the timer once the refill countdown has ended, so the server's new energy
        // value arrives after the local count reaches zero.
        if (isUpdateView) {
            isUpdateView = false
            mViewModel.getUserInfo()
        }
    }

    /**
     * Every observer uses this fragment as owner, and most return early through isNotRecovered
     * before touching views.
     */
    override fun createObserver() {
        mViewModel.exitBean.observe(this) {
            exitActivity()
        }
        // The server decides between a retention dialog (outres.is_show == 1) and finishing at
        // once; a null value also finishes.
        mViewModel.backBean.observe(this) {
            if (it != null && it.outres.is_show == 1) {
                showAnswerBackDialog(it.outres)
            } else {
                exitActivity()
            }
        }
        /**
         * 1000关的题目数据
         */
        mViewModel.questionBean.observe(this) {
            // A new page hides the error animation and resets the loading view before rendering.
            mDatabind.lottieView.visibility = View.GONE
            mDatabind.loadingView.retry()
            updateView(it)
        }
        mViewModel.errorCode.observe(this) {
            mDatabind.loadingView.retry()
            showLayoutErrorDialog()
        }
        // Fires after energy is added; the page is reloaded, and an interstitial is shown only
        // when DateUtils.isWithin(7) is false, after which the current date is stored under
        // KEY_CP_AD_LIFE.
        mViewModel.liveData.observe(this) {
            ToastUtils.showShort("增加能量值成功!")
            lifecycleScope.launch {
                refreshAll()
            }
            if (!DateUtils.isWithin(7)) {
                showInterAd()
                SpUtils.putString("KEY_CP_AD_LIFE", DateUtils.getCurrentDate())
            }
        }
        mViewModel.requestFailModel.observe(this) {
            ToastUtils.showShort(it.errMsg)
        }
        mViewModel.redPackageBean.observe(this) {
            showRedPackage(it, false)
        }
        mViewModel.codeFailModel.observe(this) {
            ToastUtils.showShort(it.errMsg)
        }
        mViewModel.userInfoBean.observe(this) { bean ->
            if (bean == null) return@observe
            // Copies lives and the refill countdown into the current page rather than reloading
            // it; when the count did not change, the key hide states are recomputed.
            questions?.live?.let { live ->
                val oldLives = live.lives
                live.lives = bean.live.lives
                live.next_live_time = bean.live.next_live_time
                updateLives()
                if (oldLives - bean.live.lives == 0) {
                    upKeyAdapter()
                }
            }
        }
        //答题结果回调
        mViewModel.liveResultBean.observe(this) {
            // Each answer result refreshes daily tasks before answerIdiomView decides what
            // follows.
            mViewModel.getDailyTask()
            // isFastPass is set only by the AD_PASS event and is cleared when a question is filled
            // by hand or fast-passed, so this toast follows video passes only.
            if (isFastPass) {
                val bean = questions
                val cgInfo = bean?.cgInfo
                val questionsBean = bean?.questions
                if (cgInfo != null && questionsBean != null) {
                    // Example: distanceGk 50 gives "再过50关", as in the header.
                    showToast("恭喜闯关进度+${cgInfo.adReward?.gqNum}\n再过${cgInfo.distanceGk}关即得${cgInfo.cashMoney}元")
                }
            }
            answerIdiomView(it)
        }
        //快速闯关成功
        mViewModel.quickPass.observe(this) {
            // A successful fast pass lowers the local fastNum, refreshes the button, then submits
            // the current question with isFast 0 if keys are loaded.
            if (isNotRecovered()) return@observe
            questions?.cgInfo?.let { cgInfo ->
                cgInfo.fastNum = cgInfo.fastNum - 1
                showFastPass()
            }
            isQuickPassing = false
            if (answerKeyList.isNotEmpty() && currentIdiom.isNotEmpty()) {
                lifecycleScope.launch {
                    isFastPass = false
                    answerGoing(0)
                }
            }
        }
        mViewModel.quickPassError.observe(this) {
            isQuickPassing = false
            ToastHelper.show(it.errMsg)
        }
        mViewModel.signResult.observe(this) {
            // Ignored when the view is gone or signing is already complete for the cycle.
            if (isNotRecovered() || it == null) return@observe
            if (it.signed_finish == true) return@observe
            showSignDialog(it.daily_gold)
        }
        mViewModel.signReward.observe(this) {
            if (!isNotRecovered() && it != null) {
                refreshAll()
                showToast("恭喜获得能量+${it.gold}")
            } else {
                ToastHelper.show("签到失败！")
            }
        }
        mViewModel.dailyTaskResult.observe(this) {
            // The toast appears only when finish_num is positive, equals need_num and the reward
            // is not yet withdrawn; for example finish 3, need 3, is_tx false shows it, while
            // finish 2 does not.
            if (isNotRecovered() || it == null) return@observe
            val tx = it.cgrwtx
            val finishNum = tx?.finish_num ?: 0
            if (finishNum > 0 && finishNum == (tx?.need_num ?: 0) && tx != null && !tx.is_tx) {
                ToastHelper.show("恭喜完成提现任务！\n返回首页可领取提现奖励", false)
            }
        }
    }

    /**
     * 加载失败
     */
    private fun showLayoutErrorDialog() {
        mDatabind.lottieView.visibility = View.VISIBLE
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Applies window insets and a status-bar-height spacer before binding the fragment and
        // view model.
        activity?.let {
            ActivityInsetsHelper.apply(it)
            ImmersiveBarHelper.apply(mDatabind.flTranslucent, ActivityInsetsHelper.statusBarHeight(it))
        }
        mDatabind.setFragment(this)
        mDatabind.setViewModel(mViewModel)
        // The result launcher is registered during view setup, before the fragment is started, as
        // the Activity Result API requires; returning from the lottery reloads the page.
        answerLotteryResult = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            refreshAll()
        }
        mDatabind.loadingView.setOnRetryListener {
            refreshAll()
        }
        mDatabind.levelRv.adapter = answerLevelAdapter
        mDatabind.idiomRv.adapter = answerIdiomAdapter
        mDatabind.answerLLy.adapter = answerIdiomKeyAdapter
        initIdiomAdapter()
        backPressedCallback?.isEnabled = true
    }

    private fun refreshAll() {
        mViewModel.loadData()
    }

    /**
     * 快速闯关
     */
    @SuppressLint("UseRequireInsteadOfGet")
    private fun showFastPass() {
        // With no fastNum left the button hides; otherwise it shows the count, reports a show
        // event only on a change from a false value (not from unset), and tries the first-run
        // guide after 500 ms.
        questions?.cgInfo?.let {
            if (it.fastNum <= 0) {
                mViewModel.isFastVisible.value = false
            } else {
                if (mViewModel.isFastVisible.value == false && activity != null) {
                    ReportUtils.get().report(activity!!, "1000answer_quicklypass_show")
                }
                mViewModel.isFastVisible.value = true
                mViewModel.fastNumCount.value = it.fastNum.toString()
                lifecycleScope.launch {
                    delay(500L)
                    showGuide1()
                }
            }
        }
    }

    /**
     * 快速通关图标的新手引导
     */
    private fun showGuide1() {
        // Shown once per install because the preference flag is written before showing; dismissing
        // it performs a click on the fast-pass button.
        if (isGuide) return
        if (isNotRecovered()) return
        if (!SpUtils.getBoolean("KEY_ANSWER_LOTTERY_FAST_PASS_GUIDE", false)) {
            isGuide = true
            SpUtils.putBoolean("KEY_ANSWER_LOTTERY_FAST_PASS_GUIDE", true)
            val builder = GuideBuilder()
            builder.setTargetView(mDatabind.fastPassBtn)
            builder.setAlpha(180)
            builder.setHighTargetCorner(DimenUtils.dpToPx(15))
            builder.setHighTargetPadding(DimenUtils.dpToPx(12))
            builder.ἑ(DimenUtils.dpToPx(9))
            builder.ᗡ(DimenUtils.dpToPx(8))
            builder.ᯄ(DimenUtils.dpToPx(8))
            builder.setOnVisibilityChangedListener(object : GuideBuilder.OnVisibilityChangedListener {
                override fun onShown() {}

                override fun onDismiss() {
                    mDatabind.fastPassBtn.performClick()
                    isGuide = false
                }

                override fun ቖ() {}

                override fun ឲ() {}
            })
            builder.addComponent(FastPassGuideComponent())
            builder.createGuide().show(activity)
        }
    }

    /**
     * 更新闯关进度
     */
    private fun updateProgress(extraProgress: Int) {
        // levelVal is the number of finished stages plus the filled fraction of this question,
        // scaled by 100 to match the max of levelRate_end * 100 set in updateLevelProgress;
        // extraProgress 2 with 1 of 4 idioms gives 225.
        if (isNotRecovered()) return
        val idioms = idiomList
        if (idioms.isNullOrEmpty()) return
        val levelVal = extraProgress + idiomTime.toFloat() / idioms.size
        mDatabind.levelProgress.progress = (levelVal * 100).toInt()
    }

    /**
     * 更新能量值
     */
    private fun updateLives() {
        // Zero or negative energy starts the sign, ad and lottery guide chain.
        mViewModel.lives.value = (questions?.live?.lives ?: 0).toString()
        if ((questions?.live?.lives ?: 0) <= 0) {
            loadSignGuide()
        }
        mDatabind.adSkipTv.text = questions?.cgInfo?.adReward?.cgLookSkipDayNum.toString()
        questions?.cgInfo?.let { cgInfo ->
            when {
                partTime -> mDatabind.answerSignIv.gone()
                cgInfo.isSign != -1 -> {
                    mDatabind.answerSignIv.visible()
                    mDatabind.answerSignIv.setImageResource(if (cgInfo.isSign != 0) R.mipmap.icon_answer_signed else R.mipmap.icon_answer_sign)
                }
                else -> {
                    mDatabind.answerSignIv.gone()
                    mDatabind.answerSignIv.setImageResource(R.mipmap.icon_answer_sign)
                }
            }
        }
        updateLevelList()
        //提现进度
        questions?.cgInfo?.let {
            // The withdraw bar spans finished plus remaining levels, so cgNum 30 and distanceGk 20
            // give 30 of 50; a distanceGk of 0 ends the run.
            mViewModel.txDes.value = getString(R.string.answer_tx_des, it.distanceGk, it.cashMoney)
            mDatabind.cgProgress.max = it.distanceGk + it.cgNum
            mDatabind.cgProgress.progress = it.cgNum
            if (it.distanceGk == 0) {
                onFinishCg()
            }
        }
        showFastPass()
    }

    /**
     * 关卡列表
     */
    private fun updateLevelList() {
        // A null level list leaves the view unchanged, while an empty one hides it.
        questions?.cgInfo?.gkList?.let { gkList ->
            if (gkList.isNotEmpty()) {
                mDatabind.levelRv.visibility = View.VISIBLE
                answerLevelAdapter.setList(gkList)
            } else {
                mDatabind.levelRv.visibility = View.GONE
            }
        }
    }

    /**
     * 成语格子
     */
    private fun showIdiomView(question: QuestionsBean) {
        // idiomFillList is every idiom's grids flattened in order, so adapter positions index it
        // directly and completeAnim can use indexOf to find cells.
        idiomList = question.idiom
        if (idiomList.isNullOrEmpty()) return
        lifecycleScope.launch {
            withContext(Dispatchers.IO) {
                idiomFillList.clear()
                idiomList?.forEach { idiomFillList.addAll(it.grids) }
            }
            answerIdiomAdapter.setList(idiomFillList)
        }
    }

    /**
     * 答案按键
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun showKeyView(question: QuestionsBean) {
        // currentIdiom takes the first answer_str entry, which loadAnswerGuide looks for among the
        // keys; setList is posted so that the guide sees laid-out key views.
        val keyTexts = question.answer_str
        if (keyTexts.isNullOrEmpty()) return
        isClickEnable = true
        answerKeyList.clear()
        lifecycleScope.launch {
            withContext(Dispatchers.IO) {
                keyTexts.forEach { value -> answerKeyList.add(AnswerKeyBean(value)) }
                currentIdiom = keyTexts[0]
            }
            mDatabind.answerLLy.post {
                answerIdiomKeyAdapter.setList(answerKeyList)
                loadAnswerGuide()
            }
        }
    }

    /**
     * 刷新按键状态
     */
    private fun upKeyAdapter() {
        // A key is hidden while some blank cell holds its text, so clearing that cell shows the
        // key again.
        if (answerKeyList.isEmpty()) return
        lifecycleScope.launch {
            withContext(Dispatchers.IO) {
                answerKeyList.forEach { key ->
                    key.isHide = idiomFillList.any { it.isSpace && it.idiom == key.content }
                }
            }
            answerIdiomKeyAdapter.setList(answerKeyList)
        }
    }

    @SuppressLint("UseRequireInsteadOfGet")
    private fun showSignDialog(dailyGold: List<AnswerSignInBean.Result.Daily_gold>) {
        // A callback type of "0" does nothing; any other type sends a sign request for the chosen
        // day.
        if (activity == null) return
        val builder = popupBuilder()
        builder.maxWidth(ScreenUtils.getAppScreenWidth(context) - DimenUtils.dp(40))
        val activity = activity!!
        val dialog = AnswerQYSignInDialog(activity, dailyGold) { type, day ->
            if (type == "0") return@AnswerQYSignInDialog
            mViewModel.signDaySign(type, day)
            ReportUtils.get().report(this@AnswerIdiomThousandFragment.activity, "signpopup_getting_click")
        }
        builder.asCustom(dialog)
        dialog.show()
    }

    fun onLotteryClick() {
        // Stops with a warning when no draws remain; otherwise the lottery page opens through the
        // launcher that reloads on return.
        val surplusCount = questions?.cgInfo?.cj_surplus_count ?: 0
        if (surplusCount <= 0) {
            ToastUtils.warn("今日抽奖次数已用完")
            return
        }
        answerLotteryResult?.launch(
            BaseReplaceFragmentActivity.createIntent(AnswerLotteryFragment(), activity)
        )
        ReportUtils.get().report(activity, "1000answer_lotterybutton_click")
    }

    fun onSignClick() {
        // Gated by ClickUtils.check with its own key and 1000; the sign list result reaches the
        // signResult observer.
        if (!ClickUtils.check("showSignDialog", 1000)) return
        mViewModel.getSignList()
        ReportUtils.get().report(activity, "1000answer_signbutton_click")
    }

    fun onAgainAnswerClick() {
        if (ClickUtils.check("clickAgainAnswer", 1000)) {
            refreshAll()
        }
    }

    fun onLoadAgainClick() {
        if (ClickUtils.check("clickLoadAgain", 1000)) {
            refreshAll()
        }
    }

    /**
     * 看视频过关
     */
    fun onAdPassClick() {
        // The server's daily skip count decides; with chances left a rewarded video is requested
        // under AD_PASS, and onContinueEvent submits with isFast 1 when that event arrives.
        val skipDayNum = questions?.cgInfo?.adReward?.cgLookSkipDayNum ?: 0
        if (skipDayNum <= 0) {
            ToastUtils.warn("今日机会已用完")
            return
        }
        if (ClickUtils.check("clickAdPass", 5000)) {
            showAd(EventCodes.AD_PASS)
            ReportUtils.get().report(activity, "1000answer_adbutton_click")
        }
    }

    /**
     * 快速闯关
     */
    fun onFastPassClick() {
        // Requires blank cells and no request already in flight; energy is checked only outside a
        // timed stage, and the click is reported even when energy is short.
        val spaceList = idiomFillList.filter { it.isSpace }
        if (!isQuickPassing && spaceList.isNotEmpty()) {
            questions?.live?.let { live ->
                if (live.lives <= 0 && !partTime) {
                    isQuickPassing = false
                    ToastUtils.warn("能量值不足!")
                } else {
                    isQuickPassing = true
                    mViewModel.fastPass()
                }
            }
            ReportUtils.get().report(activity, "1000answer_quicklypass_click")
        }
    }

    fun clickLuckPacket() {
        // Toggles the tip, and a newly shown tip hides itself after 1.5 seconds if the view still
        // exists.
        mDatabind.luckPacketTipIv.apply {
            if (visibility == View.VISIBLE) {
                visibility = View.GONE
            } else {
                visibility = View.VISIBLE
                lifecycleScope.launch {
                    delay(1500L)
                    if (!isNotRecovered()) {
                        visibility = View.GONE
                    }
                }
            }
        }
    }

    /**
     * 提交答案
     *
     * @param isFast 是否看视频过关
     */
    private fun answerGoing(isFast: Int) {
        // Does nothing when no question is loaded; the result arrives through liveResultBean.
        questions?.questions?.let {
            mViewModel.answerGoing(it.id.toString(), it.question_num.toString(), isFast.toString())
        }
    }

    /**
     * 答题结果：提现弹窗、阶段红包或刷新下一题
     */
    private fun answerIdiomView(bean: AnswerResultBean) {
        // Finishing the run wins over everything else; otherwise the withdraw and red-packet
        // checks can both fire, and the page reloads only when neither showed a dialog, since
        // those dialogs reload on close.
        if (isNotRecovered()) return
        if (bean.isFinishCg) {
            onFinishCg()
            return
        }
        var haveShow = false
        // The withdraw dialog shows once per withdraw_rate_end value: with start 5, end 5 and a
        // stored 3, it stores 5 and shows; a later result with end 5 is skipped.
        if (bean.withdraw_rate_start == bean.withdraw_rate_end && bean.withdraw_rate_end > 0 && !partTime
            && SpUtils.getInt("KEY_ANSWER_TX_DIALOG_SHOW_INDEX", 0) != bean.withdraw_rate_end
        ) {
            SpUtils.putInt("KEY_ANSWER_TX_DIALOG_SHOW_INDEX", bean.withdraw_rate_end)
            showWithdrawPack()
            haveShow = true
        }
        if (bean.level_rate_start == bean.level_rate_end && !bean.isQuestion_red_record && bean.level_rate_end > 0 && !partTime) {
            questions?.questions?.let {
                val questionNum = it.question_num
                if (SpUtils.getInt("KEY_ANSWER_LUCK_DIALOG_SHOW_INDEX", 0) != questionNum) {
                    SpUtils.putInt("KEY_ANSWER_LUCK_DIALOG_SHOW_INDEX", questionNum + 1)
                    showRewardDialog(questionNum, bean.level_video_switch)
                    haveShow = true
                }
            }
        }
        if (!haveShow) {
            refreshAll()
        }
    }

    /**
     * 已完成格子的动画
     */
    private fun completeAnim() {
        // Returns early when isPartTimeRuning is false; a copy of the position list is iterated so
        // a new completion check clearing it cannot disturb the loop, and each cell's animation is
        // spaced 80 ms apart.
        if (idiomPositionList.isEmpty() || isNotRecovered() || mViewModel.isPartTimeRuning.value == false) return
        lifecycleScope.launch {
            for (position in CopyOnWriteArrayList(idiomPositionList)) {
                try {
                    val viewHolder = mDatabind.idiomRv.findViewHolderForAdapterPosition(position) as BaseViewHolder?
                    if (viewHolder != null) {
                        LuckyAnimUtils.play(viewHolder.getView<ImageView>(R.id.animIv), mDatabind.luckyPackIv, activity, mDatabind.animLayout, 1)
                        showLuckyPackAnim()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                delay(80L)
            }
        }
    }

    private fun showLuckyPackAnim() {
        if (isShowLuckyAnim) return
        isShowLuckyAnim = true
        lifecycleScope.launch {
            // level_rate_start is read before the delays, so the progress uses the stage count
            // from when the animation began.
            val levelRateStart = questions?.level_rate_start ?: 0
            delay(750L)
            if (!isNotRecovered()) {
                LogUtils.d("AnswerIdiomView", "---showLuckyPackAnim---")
                startScaleAnim(mDatabind.luckyPackIv)
                SoundPlayer.playLucky()
            }
            delay(100L)
            updateProgress(levelRateStart)
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun initIdiomAdapter() {
        answerIdiomAdapter.apply {
            setOnItemClickListener { adapter, _, position ->
                SoundPlayer.playClick()
                val item = data[position] as IdiomCharsBean.GridsBean
                //已完成或不是空格，不处理
                if (item.isComplete || !item.isSpace) return@setOnItemClickListener
                // Both branches select the tapped cell; a filled one is also emptied and written
                // back to idiomList so later completion checks see it empty.
                if (TextUtils.isEmpty(item.idiom)) {
                    updateIdiomSelection(item.id)
                    adapter.notifyDataSetChanged()
                } else {
                    updateIdiomSelection(item.id)
                    item.idiom = ""
                    adapter.notifyDataSetChanged()
                    updateFillWordView(item)
                    if (answerKeyList.isNotEmpty()) {
                        lifecycleScope.launch {
                            withContext(Dispatchers.IO) {
                                answerKeyList.forEach { key ->
                                    key.isHide = idiomFillList.any { it.isSpace && it.idiom == key.content }
                                }
                            }
                            answerIdiomKeyAdapter.setList(answerKeyList)
                        }
                    }
                }
            }
        }
        answerIdiomKeyAdapter.apply {
            setOnItemClickListener { _, _, position ->
                SoundPlayer.playClick()
                selectedAnswerKeyBean = data[position] as AnswerKeyBean
                if (idiomFillList.isEmpty() || !isClickEnable) return@setOnItemClickListener
                val keyBean = selectedAnswerKeyBean
                if (keyBean == null || keyBean.isHide) return@setOnItemClickListener
                isClickEnable = false
                lifecycleScope.launch {
                    //填入选中的格子，再选中下一个空格
                    val selectGrid = idiomFillList.firstOrNull { it.isSelect && it.isSpace && !it.isComplete }
                        ?: idiomFillList.firstOrNull { it.isSpace && TextUtils.isEmpty(it.idiom) }
                    if (selectGrid != null) {
                        selectGrid.idiom = keyBean.content
                        updateFillWordView(selectGrid)
                        keyBean.isHide = true
                        notifyItemChanged(position)
                        // After a fill the selection moves to the next empty blank cell, in flat
                        // list order.
                        idiomFillList.firstOrNull { it.isSpace && TextUtils.isEmpty(it.idiom) }?.let {
                            updateIdiomSelection(it.id)
                        }
                        answerIdiomAdapter.notifyDataSetChanged()
                        checkIdiomComplete()
                    }
                    isClickEnable = true
                }
            }
        }
    }

    /**
     * 检查成语是否全部填完
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun checkIdiomComplete() {
        // Recounts idiomTime from zero; an idiom counts when all its grids have text, and its
        // newly finished blank cells are marked complete, which blocks clearing them, and queued
        // for animation.
        lifecycleScope.launch {
            idiomTime = 0
            idiomPositionList.clear()
            withContext(Dispatchers.IO) {
                isShowLuckyAnim = false
                idiomList?.forEach { idiom ->
                    if (idiom.grids.all { !TextUtils.isEmpty(it.idiom) }) {
                        idiomTime += 1
                        idiom.grids.forEach { grid ->
                            if (grid.isSpace && !grid.isComplete) {
                                grid.isComplete = true
                                idiomPositionList.add(idiomFillList.indexOf(grid))
                            }
                        }
                    }
                }
            }
            // completeAnim only launches its own loop, so this mainly compares counts; when every
            // idiom is full, the answer is sent with isFast 0 after 500 ms.
            val allFilled = async(Dispatchers.IO) {
                completeAnim()
                idiomTime == (idiomList?.size ?: 0)
            }
            if (!allFilled.await()) return@launch
            delay(500L)
            if (!isNotRecovered()) {
                isFastPass = false
                answerGoing(0)
            }
        }
    }

    /**
     * 把格子的填字同步到成语数据
     */
    private fun updateFillWordView(idiomBean: IdiomCharsBean.GridsBean) {
        // Returns early when no idioms are loaded.
        val idioms = idiomList
        if (idioms.isNullOrEmpty()) return
        idioms.forEach { idiom ->
            idiom.grids.forEach {
                // Every grid in idiomList with the same id takes the new text, keeping the idiom
                // data in step with the flat cell list.
                if (it.id == idiomBean.id) {
                    it.idiom = idiomBean.idiom
                }
            }
        }
    }

    /**
     * Every cell gets isShowAnim set, and only the cell with this id stays selected.
     */
    private fun updateIdiomSelection(id: Int) {
        idiomFillList.forEach { value ->
            value.isShowAnim = true
            value.isSelect = value.id == id
        }
    }

    override fun initData() {
        refreshAll()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Registration here pairs with unregister in onDestroy, so events can arrive for the whole
        // fragment lifetime, including while the view is gone, which is why onContinueEvent checks
        // isNotRecovered.
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        mainTimer?.cancel()
        mainTimer = null
        EventBus.getDefault().unregister(this)
        SoundPlayer.release()
    }

    /**
     * 每秒刷新的倒计时
     */
    private fun startMainTimer() {
        // Uses Long.MAX_VALUE as the duration, so in practice it never finishes; the null check
        // keeps reloads from starting a second timer.
        if (mainTimer != null) return
        mainTimer = object : CountDownTimer(Long.MAX_VALUE, MAIN_SCHEDULE) {
            override fun onTick(millisUntilFinished: Long) {
                if (isNotRecovered()) return
                val bean = questions ?: return
                bean.cgInfo?.let { cgInfo ->
                    if (cgInfo.remainingTime > 0) {
                        mViewModel.countdownText.value = "倒计时:${TimeUtils.format(cgInfo.remainingTime)}"
                        cgInfo.remainingTime -= 1
                    } else {
                        onFinishCg()
                    }
                    // A positive partTime marks a timed stage: back presses are intercepted and
                    // its bar shows the remaining seconds; at zero stopPartTime ends the stage
                    // once.
                    if (cgInfo.partTime > 0) {
                        partTime = true
                        backPressedCallback?.isEnabled = true
                        mViewModel.isPartTime.value = true
                        mViewModel.isPartTimeRuning.value = false
                        mDatabind.partTimeProgress.max = cgInfo.partTimeMax
                        mDatabind.partTimeProgress.progress = cgInfo.partTime
                        cgInfo.partTime -= 1
                    } else {
                        stopPartTime()
                    }
                    //看视频过关冷却时间
                    cgInfo.adReward?.let { adReward ->
                        if (adReward.cgLookSkipDayNum > 0 && adReward.cgLookSkipCd > 0) {
                            isAdCooldown = true
                            mDatabind.adBtn.isEnabled = false
                            mViewModel.adCooldownText.value = TimeFormatUtils.formatSeconds(adReward.cgLookSkipCd)
                            adReward.cgLookSkipCd -= 1
                        } else if (isAdCooldown) {
                            isAdCooldown = false
                            mDatabind.adBtn.isEnabled = adReward.cgLookSkipDayNum > 0
                            mViewModel.adCooldownText.value = ""
                        }
                    }
                    //抽奖冷却时间
                    if (cgInfo.cj_surplus_count > 0 && cgInfo.cj_cd_time > 0) {
                        isCjCooldown = true
                        mDatabind.cjBtn.isEnabled = false
                        mViewModel.cjCooldownText.value = TimeFormatUtils.formatSeconds(cgInfo.cj_cd_time)
                        cgInfo.cj_cd_time -= 1
                    } else if (isCjCooldown) {
                        isCjCooldown = false
                        mDatabind.cjBtn.isEnabled = cgInfo.cj_surplus_count > 0
                        mViewModel.cjCooldownText.value = ""
                    }
                    //剩余抽奖次数
                    if (cgInfo.cj_surplus_count > 0) {
                        if (cgInfo.cj_surplus_count < 20) {
                            mViewModel.surplusText.value = "剩余${cgInfo.cj_surplus_count}次"
                        } else {
                            mViewModel.surplusText.value = "能量拿不停"
                        }
                    } else {
                        mViewModel.surplusText.value = "次数已用完"
                    }
                }
                val live = bean.live
                val cgInfo = bean.cgInfo
                if (live == null || cgInfo == null) return
                //下一次补充能量值的倒计时，加速时每秒减2
                if (live.next_live_time > 0) {
                    isLiveCooldown = true
                    isUpdateView = true
                    if (mDatabind.lavTimeAcceleration.visibility == View.VISIBLE) {
                        mDatabind.lavTimeAcceleration.cancelAnimation()
                        mDatabind.lavTimeAcceleration.gone()
                    }
                    mViewModel.isLiveRuning.value = true
                    if (cgInfo.sjjsb_time > 0) {
                        if (cgInfo.sjjsb_time % 8 == 0) {
                            mViewModel.liveText.value = "加速中"
                        } else {
                            mViewModel.liveText.value = TimeFormatUtils.formatSeconds(live.next_live_time)
                        }
                        live.next_live_time -= 2
                        cgInfo.sjjsb_time -= 1
                    } else {
                        mViewModel.liveText.value = TimeFormatUtils.formatSeconds(live.next_live_time)
                        live.next_live_time -= 1
                    }
                } else if (isLiveCooldown) {
                    if (cgInfo.sjjsb_time > 0) {
                        isLiveCooldown = true
                        if (!mDatabind.lavTimeAcceleration.isAnimating) {
                            mDatabind.lavTimeAcceleration.playAnimation()
                            mDatabind.lavTimeAcceleration.visible()
                        }
                        cgInfo.sjjsb_time -= 1
                    } else {
                        if (mDatabind.lavTimeAcceleration.visibility == View.VISIBLE) {
                            mDatabind.lavTimeAcceleration.cancelAnimation()
                            mDatabind.lavTimeAcceleration.gone()
                        }
                        isLiveCooldown = false
                    }
                    mViewModel.isLiveRuning.value = false
                    updateUser()
                }
            }

            override fun onFinish() {}
        }.start()
    }

    override fun layoutId() = R.layout.fragment_answer_idiom_thousand

    /**
     * 闯关红包
     */
    private fun showRewardDialog(questionNum: Int, redPackVideoSwitch: Int) {
        // Skipped during a timed stage; the stage and video switch are stored on the fragment so
        // the reused callback reads the latest values when tapped.
        if (isNotRecovered() || partTime) return
        this.levelRewardIndex = questionNum
        this.redPackVideoSwitch = redPackVideoSwitch
        // The dialog and its callback are created once; later calls only show it again if it is
        // not already visible.
        if (randomRedPackDialog == null) {
            randomRedPackDialog = RandomRedPackDialogFragment.newInstance()
            randomRedPackDialog?.setCallback(object : RandomRedPackDialogFragment.Callback {
                override fun onOpen() {
                    redPackCount = 0
                    // With switch 1 the packet is claimed only after the RED_PACK_OPEN event from
                    // a rewarded video; otherwise it is claimed at once.
                    if (this@AnswerIdiomThousandFragment.redPackVideoSwitch == 1) {
                        showAd(EventCodes.RED_PACK_OPEN)
                    } else {
                        submitPendingLevel()
                    }
                    ReportUtils.get().report(activity, "1000answer_openredbag_click")
                }

                /**
                 * 第1次关闭弹插屏广告，第2次关闭弹全屏视频
                 */
                override fun onClose() {
                    // Clearing the pending stage means a later RED_PACK_OPEN event no longer
                    // claims anything.
                    levelRewardIndex = -1
                    refreshAll()
                    ReportUtils.get().report(activity, "1000answer_closeredbag_click")
                    redPackCount += 1
                    if (redPackCount == 1) {
                        showInterAd()
                    } else {
                        showFullAd()
                        redPackCount = 0
                    }
                }
            })
        }
        randomRedPackDialog?.let {
            if (!it.isShowing()) {
                it.show(childFragmentManager, tag, "闯关红包", redPackVideoSwitch == 1)
            }
        }
    }

    /**
     * 提现任务弹窗
     */
    private fun showWithdrawPack() {
        // Skipped during a timed stage or when ClickUtils.check rejects the call; the dialog is
        // reused, and closing it reloads the page.
        if (isNotRecovered() || partTime || !ClickUtils.check("showWithdrawPack", 1000)) return
        if (txTaskDialog == null) {
            txTaskDialog = TxTaskDialogFragment.newInstance()
        }
        txTaskDialog?.let {
            it.setCallback { _ ->
                refreshAll()
            }
            if (!it.isShowing()) {
                it.show(childFragmentManager, "TxTaskDialog", true)
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The callback is bound to this fragment's lifecycle; during a timed stage back shows a
        // retention dialog, otherwise mViewModel.exit leads to the backBean observer.
        backPressedCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (isBack) {
                    if (partTime) {
                        showPdRetainDialog()
                    } else mViewModel.exit()
                } else OnBackPressedDispatcher()
            }
        }
        backPressedCallback?.let {
            activity?.onBackPressedDispatcher?.addCallback(this, it)
        }
    }

    override fun onResume() {
        super.onResume()
        SoundPlayer.resume()
        // Page-view reporting starts in onResume and stops in onPause under the same key.
        ReportUtils.get().onResume(null, "cganswerpage_view")
    }

    override fun onPause() {
        super.onPause()
        ReportUtils.get().onPause(null, "cganswerpage_view")
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onContinueEvent(event: ContinueEvent?) {
        if (isNotRecovered()) return
        if (event != null && event.type == 5000) {
            when (event.code()) {
                EventCodes.ADD_LIVES -> mViewModel.addLives()
                //闯关红包看完视频
                EventCodes.RED_PACK_OPEN -> submitPendingLevel()
                //看视频过关
                EventCodes.AD_PASS -> {
                    isFastPass = true
                    answerGoing(1)
                }
            }
        }
    }

    /**
     * 领取阶段红包
     */
    private fun submitPendingLevel() {
        // -1 marks that no stage is pending; the index is cleared after the request so a repeated
        // event does not claim it twice.
        if (levelRewardIndex != -1) {
            mViewModel.startRedPack(levelRewardIndex.toString())
            levelRewardIndex = -1
        }
    }

    /**
     * 激励视频
     */
    private fun showAd(eventCode: Int) {
        // The presenter's callback is cleared before another rewarded ad loads; the result comes
        // back through onContinueEvent with the given event code.
        RewardAdPresenter.get(activity)?.let { presenter ->
            presenter.show(eventCode, "", "")
            presenter.setCallback(null)
            presenter.load(5000, activity)
        }
    }

    /**
     * 插屏广告
     */
    @SuppressLint("UseRequireInsteadOfGet")
    private fun showInterAd() {
        if (activity == null) return
        InterFullSinglePresenter.getInstance(activity!!)
            .show(1004, activity!!)
    }

    /**
     * 全屏视频
     */
    @SuppressLint("UseRequireInsteadOfGet")
    private fun showFullAd() {
        if (activity == null) return
        FullScreenPresenter.getInstance(activity!!)
            .show(1015, null, activity!!)
    }

    /**
     * 题目数据
     */
    private fun updateView(pageBean: QuestionIdiomBean?) {
        // A missing page or question shows an error and leaves via exit; otherwise questions is
        // stored first because every later step reads it, and the timer starts last.
        val questionsBean = pageBean?.questions
        if (pageBean == null || questionsBean == null) {
            ToastUtils.error("获取题目失败！")
            exit()
            return
        }
        this.questions = pageBean
        updateLives()
        showIdiomView(questionsBean)
        showKeyView(questionsBean)
        updateLevelProgress()
        checkWithdrawDialog()
        startMainTimer()
    }

    /**
     * 阶段红包进度
     */
    private fun updateLevelProgress() {
        val bean = questions ?: return
        // A stage needs both rates non-negative and not both zero; the bar uses a scale of 100 per
        // stage, so start 2, end 5 gives 200 of 500.
        if (bean.level_rate_start >= 0 && bean.level_rate_end >= 0
            && (bean.level_rate_start != 0 || bean.level_rate_end != 0)
        ) {
            if (bean.level_rate_end > 0) {
                if (!partTime) {
                    mViewModel.isPartTimeRuning.value = true
                }
                mDatabind.levelProgress.max = bean.level_rate_end * 100
                mDatabind.levelProgress.progress = bean.level_rate_start * 100
                // When the stage is reached and no red packet is recorded, the dialog shows once
                // per question number stored in preferences.
                if (bean.level_rate_start == bean.level_rate_end && !bean.isQuestion_red_record) {
                    bean.questions?.let {
                        val questionNum = it.question_num
                        if (SpUtils.getInt("KEY_ANSWER_LUCK_DIALOG_SHOW_INDEX", 0) != questionNum) {
                            SpUtils.putInt("KEY_ANSWER_LUCK_DIALOG_SHOW_INDEX", questionNum)
                            showRewardDialog(questionNum, bean.level_video_switch)
                        }
                    }
                }
            }
        } else {
            mViewModel.isPartTimeRuning.value = false
        }
    }

    /**
     * 达到提现进度时弹提现任务弹窗
     */
    private fun checkWithdrawDialog() {
        // Shares the preference key with answerIdiomView, so one withdraw dialog appears per
        // withdraw_rate_end value whether the value comes from a page load or an answer result.
        val bean = questions ?: return
        if (bean.withdraw_rate_start == bean.withdraw_rate_end && bean.withdraw_rate_end > 0) {
            if (SpUtils.getInt("KEY_ANSWER_TX_DIALOG_SHOW_INDEX", 0) != bean.withdraw_rate_end) {
                SpUtils.putInt("KEY_ANSWER_TX_DIALOG_SHOW_INDEX", bean.withdraw_rate_end)
                showWithdrawPack()
            }
        }
    }

    //退出前的挽留弹窗
    @SuppressLint("UseRequireInsteadOfGet")
    private fun showAnswerBackDialog(backBean: AnswerBackBean.Outres) {
        if (activity == null) return
        val builder = popupBuilder()
        builder.maxWidth(ScreenUtils.getAppScreenWidth(context) - DimenUtils.dp(40))
        // The dialog's action strings map to the existing handlers; "txw" passes the tip date to
        // the view model.
        val dialog = AnswerBackDialog(activity!!, backBean) {
            when (it) {
                //退出
                "finish" -> exitActivity()
                //看视频过关
                "ksp" -> onAdPassClick()
                //抽奖
                "qcj" -> onLotteryClick()
                //签到
                "qqd" -> onSignClick()
                //提现
                "txw" -> getIdiomKey(backBean.tip_obj.date)
            }
        }
        builder.asCustom(dialog)
        dialog.show()
    }

    private fun getIdiomKey(code: String) {
        mViewModel.getidiomCg2(code)
    }

    @SuppressLint("UseRequireInsteadOfGet")
    private fun showTxLevelDialog() {
        // The date is stored before the checks, so it is written even when no dialog shows; the
        // first withdraw level gets the number of the first level with status 2, and closing the
        // dialog calls loadAnswerGuide again.
        SpUtils.putString("KEY_SHOW_ANSWER_LEVEL", DateUtils.getCurrentDate())
        val gkList = questions?.cgInfo?.gkList ?: return
        //提现关卡
        val withdrawList = gkList.filter { !it.withdraMsg.isNullOrEmpty() }
        //当前关卡
        val currentList = gkList.filter { it.gkStatus == 2 }
        if (withdrawList.isNotEmpty() && currentList.isNotEmpty()) {
            withdrawList[0].currentGk = currentList[0].gkNum
            if (activity == null) return
            val builder = popupBuilder()
            builder.maxWidth(ScreenUtils.getAppScreenWidth(activity))
            val dialog = AnswerTxLevelDialog(activity!!, withdrawList[0]) { loadAnswerGuide() }
            builder.asCustom(dialog)
            dialog.show()
        }
    }

    private fun showToast(text: String) {
        // Inflates a custom layout for the toast text instead of using a plain toast.
        val toastView = LayoutInflater.from(activity).inflate(R.layout.view_toast_tips, null)
        val textView = toastView.findViewById<TextView>(R.id.textView)
        textView.text = text
        ToastUtils.show(activity, toastView)
    }

    private fun showRedPackage(bean: RedPackageBean, isFastForward: Boolean) {
        if (isNotRecovered()) return
        showRedPackageDialog(bean)
    }

    private fun showRedPackageDialog(redPackageBean: RedPackageBean) {
        if (isNotRecovered()) return
        showCashPacketDialog(redPackageBean)
    }

    @SuppressLint("UseRequireInsteadOfGet")
    private fun showCashPacketDialog(redPackageBean: RedPackageBean) {
        if (activity == null) return
        val builder = popupBuilder()
        builder.maxWidth(ScreenUtils.getAppScreenWidth(context) - DimenUtils.dp(40))
        val dialog = AnswerCashPacketDialog(activity!!, redPackageBean) {
            refreshAll()
        }
        builder.asCustom(dialog)
        dialog.show()
    }

    /**
     * 限时闯关中退出的挽留弹窗
     */
    @SuppressLint("UseRequireInsteadOfGet")
    private fun showPdRetainDialog() {
        // The retention dialog cannot be dismissed from outside; confirming clears partTime and
        // finishes, and cancelling does nothing.
        val builder = XPopup.Builder(context)
        builder.ᥥ(false)
        builder.ῗ(false)
        val dialog = AnswerLotteryPdRetainDialog(context!!, 1, {
            partTime = false
            exitActivity()
        }, {})
        builder.asCustom(dialog)
        dialog.show()
    }

    private fun stopPartTime() {
        // Runs only on the change out of a timed stage; it restores the stage progress display.
        if (!partTime) return
        partTime = false
        mViewModel.isPartTime.value = false
        mViewModel.isPartTimeRuning.value = true
    }

    /**
     * 闯关完成
     */
    private fun onFinishCg() {
        // Sets the app-wide answerFinish flag, then leaves through exit, which goes through the
        // back-press handling.
        if (isFinishCg) return
        isFinishCg = true
        getAppViewModel().answerFinish.value = true
        exit()
    }

    private fun exitActivity() {
        // The callback is disabled before finish so that the activity's back handling is not
        // routed back into this fragment.
        isBack = false
        backPressedCallback?.isEnabled = false
        activity?.finish()
    }

    fun exit() {
        // Dispatches a back press, which reaches backPressedCallback while it is enabled; errors
        // are printed, not thrown.
        try {
            activity?.onBackPressed()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun startScaleAnim(view: View) {
        // Scales from 1.0 to 1.1 around the centre; with a one-cycle interpolator, 200 ms and 3
        // repeats, the view pulses four times over about 800 ms.
        if (anim == null) {
            anim = ScaleAnimation(1.0f, 1.1f, 1.0f, 1.1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        }
        anim?.let {
            it.interpolator = CycleInterpolator(1.0f)
            it.repeatCount = 3
            it.duration = 200L
            view.startAnimation(it)
        }
    }

    /**
     * 答题按键的引导
     */
    fun loadAnswerGuide(swapped: Boolean = false) {
        // When DateUtils.isWithin(52) is false the level dialog shows instead, and closing it
        // calls this method again; the guide needs laid-out key views and shows once per install.
        if (!DateUtils.isWithin(52)) {
            showTxLevelDialog()
            return
        }
        if (SpUtils.getBoolean("KEY_ANSWER_GUIDE_2", false) || isNotRecovered() || mDatabind.answerLLy.childCount <= 0) return
        var guideLabelView: View? = null
        var guideView: View? = null
        val childCount = mDatabind.answerLLy.childCount
        var index = 0
        // Scans the key views for the text of currentIdiom; if several match, the last one becomes
        // the target.
        while (index < childCount) {
            val next = index + 1
            if (index < mDatabind.answerLLy.childCount) {
                val itemView = mDatabind.answerLLy.getChildAt(index)
                val labelView = itemView.findViewById<TextView>(R.id.idiomKeyTv)
                if (labelView != null && TextUtils.equals(currentIdiom, labelView.text)) {
                    //答案在第一个时，和后面的按键交换位置
                    if (!swapped && index == 0 && mDatabind.answerLLy.childCount > 2) {
                        // When the answer key is first, it is swapped with the third key, or with
                        // the second if there are only two. The guide then targets the new
                        // position once the keys are laid out again, without a second swap.
                        Collections.swap(answerKeyList, 0, 2)
                        answerIdiomKeyAdapter.setList(answerKeyList)
                        mDatabind.answerLLy.doOnNextLayout { loadAnswerGuide(true) }
                        return
                    }
                    if (!swapped && index == 0 && mDatabind.answerLLy.childCount > 1) {
                        Collections.swap(answerKeyList, 0, 1)
                        answerIdiomKeyAdapter.setList(answerKeyList)
                        mDatabind.answerLLy.doOnNextLayout { loadAnswerGuide(true) }
                        return
                    }
                    guideView = itemView
                    guideLabelView = labelView
                }
            }
            index = next
        }
        val targetView = guideView
        // Only one guide at a time; dismissing it records the guide as done and clicks the target
        // key, which fills its cell.
        if (isGuide || targetView == null || guideLabelView == null) return
        isGuide = true
        val builder = GuideBuilder()
        builder.setTargetView(guideLabelView)
        builder.setAlpha(180)
        builder.setHighTargetCorner(DimenUtils.dpToPxInt(10.0f))
        builder.setOnVisibilityChangedListener(object : GuideBuilder.OnVisibilityChangedListener {
            override fun onShown() {}

            override fun onDismiss() {
                isGuide = false
                SpUtils.putBoolean("KEY_ANSWER_GUIDE_2", true)
                targetView.performClick()
            }

            override fun ቖ() {}

            override fun ឲ() {}
        })
        builder.addComponent(AnswerGuide2Component())
        builder.createGuide().show(activity)
    }

    /**
     * 签到按钮引导
     */
    private fun loadSignGuide() {
        // Guides run in a chain, sign then ad then lottery, each once per install; a guide already
        // recorded passes on to the next.
        if (isGuide) return
        if (!isNotRecovered() && !SpUtils.getBoolean("KEY_AL_PAGE_GUIDE_1", false)) {
            isGuide = true
            SpUtils.putBoolean("KEY_AL_PAGE_GUIDE_1", true)
            val builder = GuideBuilder()
            builder.setTargetView(mDatabind.answerSignIv)
            builder.setAlpha(180)
            builder.setHighTargetCorner(DimenUtils.dpToPx(10))
            builder.setHighTargetPadding(DimenUtils.dpToPx(9))
            builder.ἑ(DimenUtils.dpToPx(9))
            builder.ᗡ(DimenUtils.dpToPx(5))
            builder.ᯄ(DimenUtils.dpToPx(5))
            builder.setOutsideTouchable(true)
            builder.setOnVisibilityChangedListener(object : GuideBuilder.OnVisibilityChangedListener {
                override fun onShown() {}

                override fun onDismiss() {
                    isGuide = false
                }

                override fun ቖ() {}

                override fun ឲ() {}
            })
            builder.addComponent(SignGuideComponent())
            builder.createGuide().show(activity)
            return
        }
        loadAdGuide()
    }

    /**
     * 看视频过关按钮引导
     */
    private fun loadAdGuide() {
        if (isGuide) return
        if (!isNotRecovered() && !SpUtils.getBoolean("KEY_AL_PAGE_GUIDE_2", false)) {
            // The ad guide needs skip uses left; without them the chain moves to the lottery
            // guide, and nothing is recorded for the ad guide.
            val skipDayNum = questions?.cgInfo?.adReward?.cgLookSkipDayNum ?: 0
            if (skipDayNum > 0) {
                isGuide = true
                SpUtils.putBoolean("KEY_AL_PAGE_GUIDE_2", true)
                val builder = GuideBuilder()
                builder.setTargetView(mDatabind.adBtn)
                builder.setAlpha(180)
                builder.setHighTargetCorner(DimenUtils.dpToPx(10))
                builder.setHighTargetPadding(DimenUtils.dpToPx(9))
                builder.ἑ(DimenUtils.dpToPx(9))
                builder.ᗡ(DimenUtils.dpToPx(3))
                builder.ᯄ(DimenUtils.dpToPx(3))
                builder.setOutsideTouchable(true)
                builder.setOnVisibilityChangedListener(object : GuideBuilder.OnVisibilityChangedListener {
                    override fun onShown() {
                        mDatabind.adSkipTv.visibility = View.INVISIBLE
                    }

                    override fun onDismiss() {
                        isGuide = false
                        mDatabind.adSkipTv.visibility = View.VISIBLE
                    }

                    override fun ቖ() {}

                    override fun ឲ() {}
                })
                builder.addComponent(AdGuideComponent())
                builder.createGuide().show(activity)
                return
            }
        }
        loadLotteryGuide()
    }

    /**
     * 抽奖按钮引导
     */
    private fun loadLotteryGuide() {
        if (isGuide) return
        if (isNotRecovered()) return
        // Last guide in the chain; its count label is hidden while the overlay shows.
        if (SpUtils.getBoolean("KEY_AL_PAGE_GUIDE_3", false)) return
        isGuide = true
        SpUtils.putBoolean("KEY_AL_PAGE_GUIDE_3", true)
        val builder = GuideBuilder()
        builder.setTargetView(mDatabind.cjBtn)
        builder.setAlpha(180)
        builder.setHighTargetCorner(DimenUtils.dpToPx(10))
        builder.setHighTargetPadding(DimenUtils.dpToPx(8))
        builder.ἑ(DimenUtils.dpToPx(8))
        builder.ᗡ(DimenUtils.dpToPx(3))
        builder.ᯄ(DimenUtils.dpToPx(3))
        builder.setOutsideTouchable(true)
        builder.setOnVisibilityChangedListener(object : GuideBuilder.OnVisibilityChangedListener {
            override fun onShown() {
                mDatabind.cjCountTv.visibility = View.INVISIBLE
            }

            override fun onDismiss() {
                isGuide = false
                mDatabind.cjCountTv.visibility = View.VISIBLE
            }

            override fun ቖ() {}

            override fun ឲ() {}
        })
        builder.addComponent(AnswerGuide3Component())
        builder.createGuide().show(activity)
    }

    /**
     * 玩法说明
     */
    fun showIdiomGuide() {
        // The dialog is created once and shown again on later taps that ClickUtils.check allows.
        if (ClickUtils.check("clickHowAnswer", 1000)) {
            if (idiomGuideDialogFragment == null) {
                idiomGuideDialogFragment = IdiomGuideDialogFragment.newInstance()
            }
            idiomGuideDialogFragment?.show(childFragmentManager, tag)
        }
    }

}
