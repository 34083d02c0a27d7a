/*
 * Drives the home tab's scrolling list: it inflates a layout, registers a binder for each row type
 * on a MultiTypeAdapter, and fills the shared items list from the data the presenter returns to
 * onHomeDataLoaded. After a load, timers count down fields held in the row objects in place and
 * redraw each row they change. Step totals come from a bound TodayStepService. They are stored in
 * SpUtils and written into the NewHomeMainUserInfo header, which is expected at row 0; several
 * methods redraw only that row. onCreate must run first, since it registers on EventBus, inflates
 * the views and sends the first request. onDestroy undoes it by unregistering, cancelling every
 * timer and unbinding the service.
 */
package com.garrilix.walk.home.view

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.os.RemoteException
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.garrilix.common.app.AppContext
import com.garrilix.common.bean.GoldBean
import com.garrilix.common.bean.walk.ATMTaskInfo
import com.garrilix.common.bean.walk.FlowRewardBean
import com.garrilix.common.bean.walk.GoldUpdateEvent
import com.garrilix.common.bean.walk.HomeGuideEvent
import com.garrilix.common.bean.walk.HomeImageTask
import com.garrilix.common.bean.walk.HomeLotteryTask
import com.garrilix.common.bean.walk.HomeMeDivider
import com.garrilix.common.bean.walk.HomeShowListTitleEvent
import com.garrilix.common.bean.walk.HomeSignTask
import com.garrilix.common.bean.walk.HomeSingleImageTask
import com.garrilix.common.bean.walk.HomeTask
import com.garrilix.common.bean.walk.HomeTaskCategoryTitle
import com.garrilix.common.bean.walk.HomeToolImageTask
import com.garrilix.common.bean.walk.HomeWithdrawMoneyInfo
import com.garrilix.common.bean.walk.MainHeaderTaskBean
import com.garrilix.common.bean.walk.NewHomeDoubleTask
import com.garrilix.common.bean.walk.NewHomeMainUserInfo
import com.garrilix.common.bean.walk.NewHomeSingleTask
import com.garrilix.common.bean.walk.SignRewardBean
import com.garrilix.common.bean.walk.TabConfigEvent
import com.garrilix.common.bean.walk.VideoTaskInfo
import com.garrilix.common.event.EventCodes
import com.garrilix.common.utils.ClickUtils
import com.garrilix.common.webview.WebViewActivity
import com.garrilix.common.widget.PullRefreshLayout
import com.garrilix.common.widget.XLinearLayoutManager
import com.garrilix.walk.R
import com.garrilix.walk.dialog.NewWithdrawSuccessDialog
import com.garrilix.walk.dialog.TargetWithdrawDialog
import com.garrilix.walk.guide.GuideHomeHelper
import com.garrilix.walk.guide.GuideMainUtils
import com.garrilix.walk.home.activity.HomeActivity
import com.garrilix.walk.home.presenter.HomePresenter
import com.garrilix.walk.home.view.binder.ATMTaskInfoBinder
import com.garrilix.walk.home.view.binder.HomeImageTaskBinder
import com.garrilix.walk.home.view.binder.HomeLotteryTaskBinder
import com.garrilix.walk.home.view.binder.HomeListBeanBinder
import com.garrilix.walk.home.view.binder.HomeMeDividerBinder
import com.garrilix.walk.home.view.binder.HomeSingleImageTaskBinder
import com.garrilix.walk.home.view.binder.HomeTaskCategoryTitleBinder
import com.garrilix.walk.home.view.binder.HomeToolImageTaskBinder
import com.garrilix.walk.home.view.binder.NewHomeDoubleTaskBinder
import com.garrilix.walk.home.view.binder.NewHomeSingleTaskBinder
import com.garrilix.walk.home.view.binder.NewMainStepItemViewBinder
import com.garrilix.walk.home.view.binder.StepItemPosition
import com.garrilix.walk.home.view.binder.VideoTaskInfoBinder
import com.garrilix.walk.plays.activity.CashRedEnvelopeActivity
import com.garrilix.walk.utils.CountdownTimer
import com.garrilix.walk.widget.FloatingWidget
import com.today.step.lib.TodayStepService
import com.today.step.lib.StepServiceProxy
import com.today.step.lib.StepServiceManager

import unnamed.GoldResultCallback
import unnamed.HomeStepListener
import unnamed.HomeTaskCallback
import unnamed.Logger
import unnamed.NumberUtils
import unnamed.RtaConfig
import unnamed.SpUtils
import unnamed.EventTracker
import unnamed.throttleClick

import me.drakeet.multitype.MultiTypeAdapter

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Serves as the presenter's refresh, gold and task callback, passing most calls on to mListener,
 * and is also the RecyclerView's touch listener.
 */
class NewHomeStepView(
    mContext: Activity,
    private val mPresenter: HomePresenter,
    private val mListener: HomeStepListener
) : PullRefreshLayout.OnRefreshListener, GoldResultCallback,
    HomeTaskCallback, View.OnTouchListener {

    /**
     * Held as a plain Activity; the binder registration checks for FragmentActivity, and
     * scrollToGuideItem casts to it.
     */
    private val mActivity: Activity = mContext
    private var recyclerView: RecyclerView? = null
    private var emptyView: TextView? = null
    private var loadingBar: ProgressBar? = null
    private var pullRefreshLayout: PullRefreshLayout? = null
    private var layoutManager: XLinearLayoutManager? = null
    /**
     * The list handed to the adapter. onHomeDataLoaded replaces its contents, and the timers
     * change its elements in place and notify positions by their index here, so these indices must
     * match the adapter's positions.
     */
    private val items: MutableList<Any?> = ArrayList()
    private var adapter: MultiTypeAdapter? = null
    private val TAG = "HomeStepView"
    /**
     * One timer per kind of countdown. Each is started from a load or a callback and cancelled in
     * onDestroy.
     */
    private var videoCountdown: CountdownTimer = CountdownTimer()
    private var hbCountdown: CountdownTimer = CountdownTimer()
    private var taskCountdown: CountdownTimer = CountdownTimer()
    private var stepCountdown: CountdownTimer = CountdownTimer()
    private var rootLayout: RelativeLayout? = null
    private var floatingWidget: FloatingWidget? = null
    private var thousandsYuanWidget: FloatingWidget? = null
    private var stepService: StepServiceProxy? = null
    private var stepConnection: ServiceConnection? = null
    /**
     * The last total read from the service plus AppContext.stepOffset. Each poll compares against
     * it, so SpUtils and row 0 are updated only when the total changes.
     */
    private var systemSteps = 0
    private var animationLayout: LinearLayout? = null
    private var feedbackImage: ImageView? = null //意见反馈
    /**
     * The header from the latest reply whose first element was a NewHomeMainUserInfo. A later
     * reply without one leaves the earlier header here.
     */
    private var userInfo: NewHomeMainUserInfo? = null
    // 标记上次加载是否失败，用于 onResume 时重新加载
    private var loadFailed = false

    /**
     * Pull to refresh posts a TabConfigEvent before asking for data; the spinner stops only in
     * onHomeDataLoaded or onLoadFailed.
     */
    override fun onRefresh() {
        EventBus.getDefault().post(TabConfigEvent())
        mPresenter.requestHomeData()
    }

    fun requestRefresh() {
        mListener.onRefreshRequested()
    }

    override fun onTaskClick(bean: MainHeaderTaskBean?) {
        mListener.onTaskClick(bean)
    }

    override fun onPageShown() {
        mListener.onPageShown()
    }

    /**
     * Passes on only the gold amount, as a string; msg is not used.
     */
    override fun onGoldReceived(goldBean: GoldBean, msg: String) {
        mListener.onGoldUpdated(goldBean.gold.toString())
    }

    override fun onError(errMsg: String) {
        Logger.i(TAG, "errMsg = $errMsg")
    }

    /**
     * RTA 开启时，用于判断目标提现状态
     */
    fun checkRtaTarget() {
        // rtaStatus 1 marks a pending check set in onHomeDataLoaded. It is reset to -1 as soon as
        // the check is handled, so further calls do nothing until it is set to 1 again.
        if (RtaConfig.isIs_rta_target) {
            if (mPresenter.rtaStatus == 1) {
                // In this branch updateGuideState runs only from the dialog's callbacks: the first
                // through the lambda given to NewWithdrawSuccessDialog with the returned money,
                // the second directly.
                TargetWithdrawDialog.show(mActivity, { money ->
                    NewWithdrawSuccessDialog.show(mActivity, money, 4, 0, {
                        updateGuideState()
                    })
                }, {
                    updateGuideState()
                })
                //未展示的标志置为-1
                mPresenter.rtaStatus = -1
            }
        } else {
            if (mPresenter.rtaStatus == 1) {
                updateGuideState()
                //未展示的标志置为-1
                mPresenter.rtaStatus = -1
            }
        }
    }

    /**
     * Lets GuideHomeHelper show its guide if needed. It then sets isShowGuideLmk on the header
     * only when the main guide is not showing and the home guide no longer needs showing, and
     * redraws row 0 so the binder reads the flag.
     */
    private fun updateGuideState() {
        val helper = GuideHomeHelper.getInstance(mActivity)
        helper.showIfNeeded()
        Logger.d(TAG, "GuideMainUtils.isGuideShowing()==${GuideMainUtils.isGuideShowing()}," +
                "GuideHomeHelper.isNeedShowHomeGuide()==${GuideHomeHelper.isNeedShowHomeGuide()}")
        val userInfoBean = currentUserInfo()?.data
        if (userInfoBean != null) {
            userInfoBean.isShowGuideLmk =
                !GuideMainUtils.isGuideShowing() && !GuideHomeHelper.isNeedShowHomeGuide()
        }
        // The flag was written on userInfo, which after a successful load is the same object as
        // items[0], so redrawing row 0 shows it.
        adapter?.notifyItemChanged(0)
    }

    /**
     * Does the same as the non-target branch of checkRtaTarget, but does not check RtaConfig.
     */
    fun checkRtaStatus() {
        if (mPresenter.rtaStatus == 1) {
            updateGuideState()
            //未展示的标志置为-1
            mPresenter.rtaStatus = -1
        }
    }

    /**
     * Any touch on the list clears isShowGuideLmk once and redraws row 0. Returning false leaves
     * the event to the RecyclerView, so scrolling still works.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(
        view: View?,
        motionEvent: MotionEvent?
    ): Boolean {
        if (userInfo?.data?.isShowGuideLmk == true) {
            userInfo?.data?.isShowGuideLmk = false
            adapter?.notifyItemChanged(0)
        }
        return false
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initViews() {
        val homeListBeanBinder = HomeListBeanBinder(EventCodes.HOME_LIST,0)
        adapter = MultiTypeAdapter()
        adapter!!.register(
            NewHomeMainUserInfo::class.java,
            NewMainStepItemViewBinder(mActivity, this)
        )
        adapter!!.register(HomeSingleImageTask::class.java, HomeSingleImageTaskBinder())
        adapter!!.register(NewHomeSingleTask::class.java, NewHomeSingleTaskBinder())
        // NewHomeDoubleTaskBinder needs a FragmentActivity; with any other Activity no binder is
        // registered for NewHomeDoubleTask.
        if (mActivity is FragmentActivity) {
            adapter!!.register(
                NewHomeDoubleTask::class.java,
                NewHomeDoubleTaskBinder(mActivity)
            )
        }
        adapter!!.register(HomeLotteryTask::class.java, HomeLotteryTaskBinder())
        adapter!!.register(HomeImageTask::class.java, HomeImageTaskBinder())
        adapter!!.register(
            HomeToolImageTask::class.java,
            HomeToolImageTaskBinder({
                onToolImageClick()
            })
        )
        adapter!!.register(HomeMeDivider::class.java, HomeMeDividerBinder())
        adapter!!.register(HomeTaskCategoryTitle::class.java, HomeTaskCategoryTitleBinder())
        adapter!!.register(VideoTaskInfo::class.java, VideoTaskInfoBinder())
        adapter!!.register(ATMTaskInfo::class.java, ATMTaskInfoBinder())
        adapter!!.register(
            HomeTask.DataBean.ListBean::class.java,
            homeListBeanBinder
        )
        // Needs rootLayout to be inflated already, which is why onCreate inflates it before
        // calling this; otherwise the !! throws.
        recyclerView = rootLayout!!.findViewById(R.id.recycler_view)
        emptyView = rootLayout!!.findViewById(R.id.empty_view)
        loadingBar = rootLayout!!.findViewById(R.id.loading_bar)
        pullRefreshLayout = rootLayout!!.findViewById(R.id.pull_refresh_layout)
        animationLayout = rootLayout!!.findViewById(R.id.animationLay)
        feedbackImage = rootLayout!!.findViewById(R.id.feedback_iv)
        layoutManager = XLinearLayoutManager(mActivity)
        layoutManager!!.orientation = RecyclerView.VERTICAL
        recyclerView?.layoutManager = layoutManager
        // Timers call notifyItemChanged on every tick, and with no animator those calls redraw
        // rows without the default change animation.
        recyclerView?.itemAnimator = null
        recyclerView?.adapter = adapter
        recyclerView?.setOnTouchListener(this)
        emptyView?.setOnClickListener {
            onEmptyViewClick()
        }
        pullRefreshLayout?.setOnRefreshListener(this)
        floatingWidget = rootLayout!!.findViewById(R.id.floatingWidget)
        floatingWidget?.setOnClickListener{
            onFloatWidgetClick()
        }
        animationLayout?.setOnClickListener {
            onCashRedEnvelopeClick()
        }
        //万元通道
        thousandsYuanWidget = rootLayout?.findViewById<FloatingWidget>(R.id.fw_thousands_yuan_pass)
        // Logs the click event before passing the click on to mListener.
        thousandsYuanWidget?.let {
            it.throttleClick {
                EventTracker.getInstance()
                    .onEvent(AppContext.app, "homepg_1000yuanicon_click")
                mListener.onThousandsYuanClick()
            }
        }
        //意见反馈
        feedbackImage?.setOnClickListener {
            onFeedbackClick()
        }
    }

    private fun onCashRedEnvelopeClick() {
        val intent = Intent(mActivity, CashRedEnvelopeActivity::class.java)
        mActivity.startActivity(intent)
    }

    /**
     * Opens WebViewActivity only when ClickUtils.isFastClick returns true and kf_url is not empty;
     * the URL, task type, title and close flag go in as bundle extras.
     */
    private fun onFeedbackClick() {
        Log.e("lisi", "url:" + userInfo?.data?.kf_url)
        if (ClickUtils.isFastClick() && userInfo?.data?.kf_url?.isNotEmpty() == true) {
            val intent = Intent(mActivity, WebViewActivity::class.java)
            val bundle = Bundle()
            bundle.putString("Url", userInfo?.data?.kf_url)
            bundle.putString("Task", "H5")
            bundle.putString("Title", "意见反馈")
            bundle.putBoolean("isShowClose", true)
            intent.putExtras(bundle)
            mActivity.startActivity(intent)
        }
    }

    private fun onFloatWidgetClick() {
        mListener.onFloatWidgetClick()
    }

    private fun onToolImageClick() {
        mListener.onToolClick()
    }

    private fun hideLoadingBar() {
        loadingBar?.let { it.visibility = View.GONE }
    }

    /**
     * Each tick lowers remain_time by one in every VideoTaskInfo still above 0 and redraws that
     * row. For example, 3 becomes 2, 1, then 0, and the row is then left alone.
     */
    private fun startVideoTimer() {
        videoCountdown.start(0, 1100) {
            // Ticks before the first load, or while items is empty, do nothing.
            if (adapter == null || items.isEmpty()) return@start
            var i = 0
            val len = items.size
            while (i < len) {
                val item = items[i]
                if (item != null && item is VideoTaskInfo) {
                    if (item.data.remain_time > 0) {
                        item.data.remain_time = item.data.remain_time - 1
                        adapter?.notifyItemChanged(i)
                    }
                }
                i++
            }
        }
    }

    private fun cancelVideoTimer() {
        videoCountdown.cancel()
    }

    /**
     * Guards the Glide and floating widget setup in onHomeDataLoaded against an Activity that is
     * finishing or destroyed.
     */
    private fun isActivityDead(): Boolean {
        return mActivity.isFinishing || mActivity.isDestroyed
    }

    @SuppressLint("InflateParams")
    fun onCreate(savedInstanceState: Bundle?) {
        EventBus.getDefault().register(this)
        // Inflated without a parent; getRootView hands it to the caller to attach.
        rootLayout = LayoutInflater.from(mActivity)
            .inflate(R.layout.new_home_step_view, null) as RelativeLayout
        initViews()
        SpUtils.putIntCommit("KEY_TO_MAIN_ACTIVITY", 1)
        ClickUtils.reset()
        resetLmkAndReload()
        runCatching { startStepService() }
    }

    /**
     * Resets the shared NewMainStepItemViewBinder.lmkTaskIndex to -1 before each full request, as
     * reloadHome also does.
     */
    private fun resetLmkAndReload() {
        NewMainStepItemViewBinder.lmkTaskIndex = -1
        mPresenter.requestHomeData()
    }

    /**
     * Retries only after onLoadFailed set the flag. The flag is cleared here and by any successful
     * load, so one failure leads to one retry.
     */
    fun onResume() {
        if (loadFailed) {
            loadFailed = false
            resetLmkAndReload()
        }
    }

    /**
     * These lifecycle hooks do nothing.
     */
    fun onStart() {}

    fun onPause() {}

    fun onStop() {}

    fun onReset() {}

    fun onHide() {}

    /**
     * Cancels all four timers. It unbinds only if startStepService got as far as storing the
     * connection, which happens after bindService returns.
     */
    fun onDestroy() {
        EventBus.getDefault().unregister(this)
        cancelVideoTimer()
        cancelHbTimer()
        cancelStepTimer()
        cancelTaskTimer()
        stepConnection?.let { mActivity.unbindService(it) }
    }

    private fun cancelTaskTimer() {
        taskCountdown.cancel()
    }

    /**
     * Called 800 ms after a load. Glide loads the URL into the widget, using a local image if the
     * load fails, before the widget starts floating within a range of 8.
     */
    private fun showThousandsYuanIcon(url: String?) {
        thousandsYuanWidget?.let { widget ->
            widget.init()
            Glide.with(AppContext.app)
                .load(url)
                .error(R.mipmap.home_float_thousands_pass)
                .into(thousandsYuanWidget!!)
            widget.setActivity(mActivity)
            widget.setFloatRange(8)
            widget.start()
        }
    }

    fun stopFloatingWidget() {
        floatingWidget?.stop()
    }

    /**
     * Scrolls back to row 0 when the guide at the MONEY_FORCE_WITHDRAW_GUIDE position starts.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGuideEvent(event: HomeGuideEvent?) {
        event ?: return

        if (event.position == GuideMainUtils.positionOf(GuideMainUtils.GuideType.MONEY_FORCE_WITHDRAW_GUIDE)
            && event.status == HomeGuideEvent.Status.START
        ) {
            recyclerView?.layoutManager?.scrollToPosition(0)
        }
    }

    /**
     * Ignores the event's contents. It rereads gold from the stored "KEY_USER_GOLD" string ("0"
     * when absent) through NumberUtils.toInt and redraws the header.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGoldUpdateEvent(event: GoldUpdateEvent?) {
        if (event != null && items.isNotEmpty() && items[0] is NewHomeMainUserInfo) {
            (items[0] as NewHomeMainUserInfo).let {
                it.data?.gold = NumberUtils.toInt(SpUtils.getString("KEY_USER_GOLD", "0")) //从sp取值展示
                adapter?.notifyItemChanged(0)
            }
        }
    }

    private fun hideEmptyView() {
        emptyView?.let { it.visibility = View.GONE }
    }

    private fun showEmptyView() {
        emptyView?.let { it.visibility = View.VISIBLE }
    }

    private fun onEmptyViewClick() {
        if (ClickUtils.isFastClick()) {
            reloadHome()
        }
    }

    /**
     * Sends the same request as resetLmkAndReload, after hiding the loading bar and the empty
     * view; loadFailed is left unchanged.
     */
    fun reloadHome() {
        hideLoadingBar()
        hideEmptyView()
        NewMainStepItemViewBinder.lmkTaskIndex = -1
        mPresenter.requestHomeData()
    }

    /**
     * The true flag marks the dialog as coming from signing in; onFlowReward passes false along
     * with the money amount.
     */
    fun onSignReward(rewardBean: SignRewardBean) {
        Logger.d("NewUserToAds ", "---签到获得奖励，金币弹窗---")
        mListener.showGoldDialog(rewardBean.gold, true)
    }

    fun onFlowReward(data: FlowRewardBean) {
        mListener.showGoldDialog(data.gold, false, data.money)
    }

    override fun onSignTask(task: HomeSignTask?) {

    }

    override fun onSignClick(task: HomeSignTask?) = mListener.onSignClick(task)

    override fun onHelpClick() = mListener.onHelpClick()

    /**
     * Replaces the rows only when the first element is a NewHomeMainUserInfo with non-null data.
     * Before that, it sets the feedback icon and both floating widgets, starts the video and task
     * timers as needed, and posts whether any ListBean rows exist. If the first element is not a
     * header, it shows the empty view and keeps the old rows.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun onHomeDataLoaded(datalist: List<Any?>?) {
        hideLoadingBar()
        // 加载成功，清除失败标志
        loadFailed = false
        pullRefreshLayout?.setRefreshing(false)
        if (adapter != null) {
            // A null or empty reply keeps the current rows. The empty view shows only if the
            // adapter has no rows, and the method returns before the one-time block at the end.
            if (datalist != null && !datalist.isEmpty()) {
                if (datalist[0] != null && datalist[0] is NewHomeMainUserInfo) {
                    userInfo = (datalist[0] as NewHomeMainUserInfo)
                    // 意见反馈图标可见性
                    feedbackImage?.let { it.visibility = if (TextUtils.isEmpty(userInfo?.data?.kf_url)) View.GONE else View.VISIBLE }
                    // A header without data counts as empty. The feedback icon was already
                    // updated, but nothing below runs, including the one-time block, and items
                    // keeps its previous rows.
                    if (userInfo?.data == null) {
                        showEmptyView()
                        return
                    }
                    // 悬浮icon
                    if (floatingWidget != null && !isActivityDead()) {
                        val floatUrl = userInfo?.data?.pfhb_icon
                        Logger.i(TAG, "floatUrl = $floatUrl")
                        if (TextUtils.isEmpty(floatUrl)) {
                            floatingWidget?.stop()
                            Logger.i(TAG, "floatingWidget stop ")
                        } else {
                            floatingWidget?.init()
                            Glide.with(AppContext.app)
                                .load(floatUrl)
                                .error(R.mipmap.home_icon_piao)
                                .into(floatingWidget!!)
                            floatingWidget?.setActivity(mActivity)
                            floatingWidget?.setFloatRange(8)
                            floatingWidget?.start()
                            Logger.i(TAG, "floatingWidget start ")
                        }
                    }
                    //万元通道接口返回有icon显示icon
                    if (!isActivityDead() && thousandsYuanWidget != null) {
                        val thousandsYuanIcon = userInfo?.data?.cgpfrk_icon
                        if (TextUtils.isEmpty(thousandsYuanIcon)) {
                            thousandsYuanWidget?.stop()
                        } else {
                            EventTracker.getInstance()
                                .onEvent(
                                    AppContext.app,
                                    "homepg_1000yuanicon_show"
                                )
                            // The show event is logged now, while the icon appears 800 ms later
                            // through rootLayout's handler.
                            rootLayout?.postDelayed({
                                showThousandsYuanIcon(thousandsYuanIcon)
                            }, 800)
                        }
                    }
                    // 视频任务倒计时
                    var i = 1
                    val len = datalist.size
                    while (i < len) {
                        val item = datalist[i]
                        if (item is VideoTaskInfo) {
                            if (item.data != null && item.data.remain_time > 1) {
                                startVideoTimer()
                            }
                            break
                        }
                        i++
                    }

                    // hasListBean becomes true at the first ListBean. The loop stops at the first
                    // ListBean whose countdown is above 1, after starting the task timer, and by
                    // then the flag is already true.
                    var hasListBean = false
                    i = 1
                    val len2 = datalist.size
                    while (i < len2) {
                        val item = datalist[i]
                        if (item is HomeTask.DataBean.ListBean) {
                            hasListBean = true
                            if (item.countdown > 1) {
                                startTaskTimer()
                                break
                            }
                        }
                        i++
                    }
                    EventBus.getDefault().post(HomeShowListTitleEvent(hasListBean))
                    if (animationLayout != null) {
                        if (!userInfo!!.data.isBaiyuan_guide) {
                            animationLayout?.visibility = View.GONE
                        } else {
                            animationLayout?.visibility = View.VISIBLE
                        }
                    }
                    hideEmptyView()
                    // The new rows are copied into the same items list rather than a new one, so
                    // the running timers walk the list just given to the adapter;
                    // notifyDataSetChanged then redraws all of it.
                    items.clear()
                    items.addAll(datalist)
                    adapter?.setItems(items)
                    adapter?.notifyDataSetChanged()
                    // The same timer also starts from onTaskBeanListChanged when any category's
                    // times is above 1.
                    if (userInfo != null && userInfo!!.data != null && userInfo!!.data.yundong_red_time > 1) {
                        startHbTimer()
                    }
                } else {
                    showEmptyView()
                }
            } else {
                if (adapter!!.items.isEmpty()) {
                    showEmptyView()
                }
                return
            }
        }
        // Runs once per presenter, on the first reply that gets this far: a non-empty list whose
        // header, if present, has data. If RtaConfig.isRta_is_tx is false, it sets rtaStatus to 1
        // and asks the presenter for the target; otherwise it updates the guide state at once.
        if (!mPresenter.isDataLoaded) {
            mPresenter.isDataLoaded = true
            if (!RtaConfig.isRta_is_tx) {
                mPresenter.rtaStatus = 1
                mPresenter.loadRtaTarget()
            } else {
                updateGuideState()
            }
        }
    }

    /**
     * Collects the item views of the ListBean rows that currently have view holders, in adapter
     * order. Rows off screen have no holder and are skipped. The last ListBean whose url contains
     * "chengyu" supplies need_num, or 10 if there is none.
     */
    private fun scrollToGuideItem(guideType: Int) {
        val viewHolderList = mutableListOf<View>()
        var lmk: HomeTask.DataBean.ListBean? = null
        adapter?.items?.let { list ->
            list.forEachIndexed { index, any ->
                if (any is HomeTask.DataBean.ListBean) {
                    if (any.url.contains("chengyu")) {
                        lmk = any
                    }
                    val itemView = recyclerView?.findViewHolderForAdapterPosition(index)?.itemView
                    if (itemView != null) {
                        viewHolderList.add(itemView)
                    }
                }
            }
        }
        if (viewHolderList.isEmpty()) return
        // guideType indexes only the collected views. For example, with 2 views, guideType 0 or 1
        // shows a guide on that row and 2 shows nothing.
        if (guideType <= viewHolderList.size - 1) {
            GuideMainUtils.showGuide(
                viewHolderList[guideType] as ViewGroup,
                mActivity as FragmentActivity,
                guideType,
                lmk?.need_num ?: 10
            )
        }
    }

    /**
     * With no header loaded yet, the assignment does nothing and the list is dropped. A null list
     * clears the header's list without redrawing. Otherwise it redraws row 0 and starts the hb
     * timer if any category's times is above 1.
     */
    fun onTaskBeanListChanged(taskBeanList: List<MainHeaderTaskBean>?) {
        userInfo?.taskBeanList = taskBeanList
        if (userInfo?.taskBeanList != null) {
            adapter!!.notifyItemChanged(0)
            for (category in userInfo!!.taskBeanList!!) {
                if (category != null && category.times > 1) {
                    startHbTimer()
                    break
                }
            }
        }
    }

    /**
     * Each tick, in every NewHomeMainUserInfo row, lowers by one each category times above 1 and
     * yundong_red_time above 1, and redraws the row if anything changed. These values stop at 1,
     * not 0: 3 becomes 2, then 1, and then stays there.
     */
    private fun startHbTimer() {
        hbCountdown.start(0, 1100) {
            if (adapter == null || items.isEmpty()) return@start
            var hasCountdownTask = false
            var i = 0
            val len = items.size
            while (i < len) {
                val item = items[i]
                if (item != null && item is NewHomeMainUserInfo) {
                    if (item.taskBeanList != null) {
                        for (category in item.taskBeanList!!) {
                            if (category != null && category.times > 1) {
                                hasCountdownTask = true
                                category.times = category.times - 1
                            }
                        }
                    }
                    if (item.data != null && item.data.yundong_red_time > 1) {
                        hasCountdownTask = true
                        item.data.yundong_red_time = item.data.yundong_red_time - 1
                    }
                    if (hasCountdownTask) {
                        adapter!!.notifyItemChanged(i)
                    }
                }
                i++
            }
        }
    }

    private fun cancelHbTimer() {
        hbCountdown.cancel()
    }

    /**
     * Without scrollToTop, it returns for guideType 1 or once "KEY_WALK_MAIN_GUIDE_IDIOM_7" is
     * stored as true. Otherwise it brings row StepItemPosition.index to the top and calls
     * scrollToGuideItem 350 ms later, so findViewHolderForAdapterPosition can see rows that were
     * off screen before. An index of -1 stops it.
     */
    fun scrollToLmkGuide(guideType: Int, scrollToTop: Boolean) {
        if (guideType == 1 && !scrollToTop) return
        if (SpUtils.getBoolean("KEY_WALK_MAIN_GUIDE_IDIOM_7", false) && !scrollToTop) return
        val layoutManager = recyclerView?.layoutManager as? XLinearLayoutManager ?: return
        val lmkIndex = StepItemPosition.index
        if (lmkIndex == -1) return
        layoutManager.scrollToPositionWithOffset(lmkIndex.coerceAtLeast(0), 0)
        recyclerView?.postDelayed({
            scrollToGuideItem(guideType)
        }, 350)
    }

    /**
     * Started once the service connects. Each tick adds AppContext.stepOffset to the service's
     * count; a RemoteException skips only that tick. For example, a count of 5000 with offset 200
     * gives 5200, and updateStepCount runs only if 5200 differs from systemSteps.
     */
    fun startStepTimer() {
        stepCountdown.start(0, 3000) {
            if (stepService != null) {
                var step = 0
                try {
                    step = stepService!!.stepCount + AppContext.stepOffset
                } catch (e: RemoteException) {
                    e.printStackTrace()
                    return@start
                }
                Logger.d(TAG, "----initSetp----onServiceConnected step = $step")
                if (systemSteps != step) {
                    systemSteps = step
                    updateStepCount()
                }
            }
        }
    }

    private fun cancelStepTimer() {
        stepCountdown.cancel()
    }

    /**
     * Stores the value under "KEY_XXL_STEP", which the next load's header reads, and writes it into
     * a header already at row 0.
     */
    private fun updateStepCount() {
        Logger.d(TAG, "----initSetp----onServiceConnected mStepSum = +$systemSteps")
        SpUtils.putInt("KEY_XXL_STEP", systemSteps)
        if (items.isNotEmpty() && items[0] is NewHomeMainUserInfo) {
            (items[0] as NewHomeMainUserInfo).let {
                it.stepSum = systemSteps
                adapter?.notifyItemChanged(0)
            }
        }
    }


    /**
     * Marks the failure for onResume, resets HomeActivity.currentTab to 0 and stops the spinner.
     * The empty view shows only when there are no rows, so earlier data stays on screen.
     */
    fun onLoadFailed(errMsg: String?) {
        Logger.d(TAG, errMsg)
        // 记录加载失败
        loadFailed = true
        hideLoadingBar()
        HomeActivity.currentTab = 0
        pullRefreshLayout?.setRefreshing(false)
        if (adapter != null) {
            if (adapter!!.items.isEmpty()) {
                showEmptyView()
            } else {
                hideEmptyView()
            }
        }
    }

    /**
     * Starts and then binds TodayStepService with the same intent, which carries the
     * "KEY_SHOW_NOTIFICATION_BAR" setting (true by default). If startService fails, the error is
     * ignored and binding still goes ahead.
     */
    private fun startStepService() {
        StepServiceManager.initService(AppContext.app)
        val intent = Intent(mActivity, TodayStepService::class.java)
        intent.putExtra("enableNotification", SpUtils.getBoolean("KEY_SHOW_NOTIFICATION_BAR", true))
        try {
            mActivity.startService(intent)
        } catch (e: Exception) {
            // 启动失败时忽略
        }
        val conn: ServiceConnection = object : ServiceConnection {
            override fun onServiceConnected(
                name: ComponentName,
                service: IBinder
            ) {
                // Reads the count once right away, then starts polling. If that first read throws
                // RemoteException, systemSteps keeps its value, but polling still starts.
                stepService = StepServiceProxy.Stub.asInterface(service)
                try {
                    var sum = stepService?.stepCount ?: 0
                    sum += AppContext.stepOffset
                    systemSteps = sum
                    updateStepCount()
                } catch (e: RemoteException) {
                    e.printStackTrace()
                }
                Logger.d(TAG, "----initSetp----onServiceConnected 服务已启动")
                startStepTimer()
            }

            override fun onServiceDisconnected(name: ComponentName) {}
        }
        mActivity.bindService(intent, conn, Context.BIND_AUTO_CREATE)
        // Stored so that onDestroy can unbind; it stays null if anything before this point threw.
        stepConnection = conn
    }

    /**
     * Returns null until onCreate has inflated the layout.
     */
    fun getRootView(): View? {
        return rootLayout
    }

    fun currentUserInfo(): NewHomeMainUserInfo? {
        return userInfo
    }

    fun onWithdrawInfo(withdrawMoneyInfo: HomeWithdrawMoneyInfo) {
        mListener.onWithdrawMoneyInfo(withdrawMoneyInfo)
    }

    /**
     * Starts only when a loaded ListBean has a countdown above 1. Each tick then lowers every
     * ListBean countdown above 0 by one and redraws that row, stopping at 0.
     */
    private fun startTaskTimer() {
        taskCountdown.start(0, 1100) {
            if (adapter == null || items.isEmpty()) return@start
            var i = 0
            val len = items.size
            while (i < len) {
                val item = items[i]
                if (item != null && item is HomeTask.DataBean.ListBean) {
                    if (item.countdown > 0) {
                        item.countdown = item.countdown - 1
                        adapter?.notifyItemChanged(i)
                    }
                }
                i++
            }
        }
    }
}
