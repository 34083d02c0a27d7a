/*
 * Renders the home step header item: user id, step count, gold and money balances, an app
 * promotion strip, up to three floating task bubbles, a lucky red packet countdown, a step reward
 * button and a banner ad. onBindViewHolder copies a NewHomeMainUserInfo into the ViewHolder, and
 * the holder's onClick later reads those fields to turn taps into EventBus posts, FlowListener
 * calls, activity launches or a download. State lives at three levels: per holder (tasks, click
 * flags, saved countdown), per binder (cashIconShown, shouldPostGuide) and in the companion
 * (lmkTaskIndex, guideAnimating), which every instance shares. A holder gets EventBus guide events
 * only while its countdown view is attached.
 */
package com.garrilix.walk.home.view.binder

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import cn.iwgang.countdownview.CountdownView

import com.airbnb.lottie.LottieAnimationView
import com.hjq.shape.layout.ShapeLinearLayout
import com.garrilix.common.app.AppContext
import com.garrilix.common.bean.GoldBean
import com.garrilix.common.bean.walk.GetTaskListEvent
import com.garrilix.common.bean.walk.GuideTouchEvent
import com.garrilix.common.bean.walk.HomeGuideEvent
import com.garrilix.common.bean.walk.HomeListCornersEvent
import com.garrilix.common.bean.walk.HomeSignTask
import com.garrilix.common.bean.walk.JumpAppDataBean
import com.garrilix.common.bean.walk.MainGuideEvent
import com.garrilix.common.bean.walk.MainHeaderTaskBean
import com.garrilix.common.bean.walk.MoneyWithDrawEvent
import com.garrilix.common.bean.walk.NewHomeMainUserInfo
import com.garrilix.common.bean.walk.YunDongEvent
import com.garrilix.common.event.EventCodes
import com.garrilix.common.helper.ToastHelper
import com.garrilix.common.utils.AppUtils
import com.garrilix.common.utils.ChannelUtils
import com.garrilix.common.utils.ClickUtils
import com.garrilix.common.utils.DialogUtils
import com.garrilix.common.utils.JumpUtils
import com.garrilix.common.utils.ToastUtils
import com.garrilix.common.widget.TuiAAdView
import com.garrilix.walk.R
import com.garrilix.walk.guide.GuideMainUtils
import com.garrilix.walk.home.activity.InnerSplashActivity
import com.garrilix.walk.utils.NetworkUtils
import com.garrilix.walk.utils.SignHelper
import com.garrilix.walk.utils.TimeUtils

import me.drakeet.multitype.ItemViewBinder
import me.hgj.jetpackmvvm.ext.view.gone
import me.hgj.jetpackmvvm.ext.view.visible

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import unnamed.ActivityUtils
import unnamed.AdIds
import unnamed.Analytics
import unnamed.AppConfig
import unnamed.DownloadTask
import unnamed.FlowListener
import unnamed.GoldCallback
import unnamed.ImageLoader
import unnamed.Logger
import unnamed.SafeRunnable
import unnamed.SpUtils
import unnamed.ThreadUtils
import unnamed.UserManager

/**
 * 首页步数区域的Item
 */
class NewMainStepItemViewBinder(mContext: Context, mFlowTopListener: FlowListener) :
    ItemViewBinder<NewHomeMainUserInfo, NewMainStepItemViewBinder.ViewHolder>() {
    /**
     * Per-binder latch so the "cashicon-show" analytics event is sent at most once for the life of
     * this binder, however often the item is rebound with a "zfblxj" task.
     */
    private var cashIconShown = false
    private val appContext: Context = mContext
    private val flowTopListener: FlowListener = mFlowTopListener
    /**
     * Per-binder latch so the delayed MainGuideEvent is scheduled at most once, and only by the
     * bind that first records an "lmkhb" task into the shared lmkTaskIndex.
     */
    private var shouldPostGuide = true
    /**
     * Inflates without attaching to the parent, since RecyclerView attaches the row itself; the
     * binder's context is passed through to the holder constructor.
     */
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        Logger.log("MainFlowTopItemViewBinder", "onCreateViewHolder  ")
        return ViewHolder(
            inflater.inflate(
                R.layout.new_home_main_step_top_layout,
                parent,
                false
            ),appContext
        )
    }

    /**
     * 执行抖动动画
     */
    private fun playShakeAnimation(holder: ViewHolder?, view: View?) {
        if (view == null || holder == null) {
            return
        }
        clearViewAnimation(view)
        if (holder.shakeAnimation == null) {
            val shakeAnimation = TranslateAnimation(0f, 0f, 0f, 15f)
            shakeAnimation.duration = 500
            shakeAnimation.repeatMode = Animation.REVERSE
            shakeAnimation.repeatCount = Animation.INFINITE
            holder.shakeAnimation = shakeAnimation
        }
        view.startAnimation(holder.shakeAnimation)
    }

    /**
     * 清除动画
     */
    private fun clearViewAnimation(view: View?) {
        if (view == null) {
            return
        }
        view.clearAnimation()
    }

    /**
     * Runs on every bind of this item. If item.data is null it returns before touching any view,
     * so the holder keeps whatever the previous bind showed, including bubble visibility and text.
     */
    override fun onBindViewHolder(holder: ViewHolder, item: NewHomeMainUserInfo) {
        Logger.log("MainFlowTopItemViewBinder", "onBindViewHolder  ")
        val userInfo = item.data ?: return
        // The step count comes from item.stepSum, not from the data bean.
        holder.uidTextView.text = UserManager.instance().userId
        holder.stepCountTextView.text = item.stepSum.toString()
        // Listener, user info and countdown state are stored on the holder first, because onClick,
        // clickAppGuide and the countdown interval callback read them later rather than from this
        // method.
        holder.setFlowListener(flowTopListener)
        holder.setUserInfo(item)
        holder.bindLuckCountdown(userInfo)

        //APP推广信息
        val jumpAppDataBean: JumpAppDataBean? = userInfo.jump_app_data
        // The promotion strip is shown only when jump_app_data is present. Each of logo,
        // description and button text falls back to a built-in resource or string when the server
        // sends null or empty, so a bean with all three empty still shows a complete strip.
        if (jumpAppDataBean != null) {
            val logo = jumpAppDataBean.logo
            val desc = jumpAppDataBean.desc
            val btnText = jumpAppDataBean.btn_text
            //加载应用logo
            ImageLoader.loadRounded(
                AppContext.instance,
                if (TextUtils.isEmpty(logo)) R.mipmap.logo_yangguang_weather else logo,
                holder.logoImageView,
                5f
            )
            //描述
            holder.appDescriptionView.text =
                if (TextUtils.isEmpty(desc)) "阳光天气赚钱版，赚钱加速100%" else desc
            //按钮文案
            holder.downloadTextView.text = if (TextUtils.isEmpty(btnText)) "去赚钱" else btnText
            //可见
            holder.flowLayout.visible()
        } else {
            holder.flowLayout.gone()
        }
        // Posted on every bind, carrying true when there is no promotion strip, so subscribers can
        // restyle around the header's changed shape.
        EventBus.getDefault()
            .post(HomeListCornersEvent(jumpAppDataBean == null))
        val listBeans: List<MainHeaderTaskBean>? = item.taskBeanList
        // Sets bubble visibility from the task count: one task shows only left top, two adds left
        // bottom, three shows all three. More than three leaves visibility untouched here, and a
        // null or empty list skips this block entirely, so bubbles keep their previous visibility.
        if (listBeans != null && !listBeans.isEmpty()) {
            when (listBeans.size) {
                0 -> {
                    holder.leftTopLayout.visibility = View.GONE
                    holder.leftBottomLayout.visibility = View.GONE
                    holder.rightTopLayout.visibility = View.GONE
                }
                1 -> {
                    holder.leftTopLayout.visibility = View.VISIBLE
                    holder.leftBottomLayout.visibility = View.GONE
                    holder.rightTopLayout.visibility = View.GONE
                }
                2 -> {
                    holder.leftTopLayout.visibility = View.VISIBLE
                    holder.leftBottomLayout.visibility = View.VISIBLE
                    holder.rightTopLayout.visibility = View.GONE
                }
                3 -> {
                    holder.leftTopLayout.visibility = View.VISIBLE
                    holder.leftBottomLayout.visibility = View.VISIBLE
                    holder.rightTopLayout.visibility = View.VISIBLE
                }
                else -> {
                }
            }
        }

        //更新金币
        if (holder.goldAmount != userInfo.gold) {
            holder.userGoldTextView.text =
                "" + userInfo.gold
        }
        holder.goldAmount = userInfo.gold

        //更新人民币
        if (userInfo.xjhb_money > 0) {
            if (holder.xjhbMoney != userInfo.xjhb_money.toInt()) {
                holder.xjhbMoney = userInfo.xjhb_money.toInt()
                holder.userMoneyTextView.text =
                    "" + holder.xjhbMoney
            }
        } else {
            holder.xjhbMoney = 0
            holder.userMoneyTextView.text = "" + holder.xjhbMoney
        }

        //刷新横幅
        if (ClickUtils.isAdEnabled()) {
            holder.adView!!.loadAd(
                "" + AdIds.homeBanner,
                1
            )
            ThreadUtils.runDelayed(
                object : SafeRunnable() {
                    override fun run() {
                        holder.adView!!.loadAd(
                            "" + AdIds.homeBanner,
                            1
                        )
                    }
                },
                3000
            )
        }
        // Second pass over the tasks that fills each bubble from its list index. Only indices 0, 1
        // and 2 map to a bubble; later entries are still checked for "lmkhb" but otherwise
        // ignored.
        if (listBeans != null && !listBeans.isEmpty()) {
            val size = listBeans.size
            for (i in 0 until size) {
                val headerTaskBean: MainHeaderTaskBean = listBeans[i]
                // Only the first "lmkhb" task is recorded, and because lmkTaskIndex lives in the
                // companion and is only written while it is -1, later binds keep the first index
                // even if the list order changes. An "lmkhb" task at index 3 or beyond is recorded
                // too, but the guide lookups only map indices 0 to 2, so it then has no guide
                // view.
                if (headerTaskBean.type == "lmkhb" && lmkTaskIndex == -1) {
                    lmkTaskIndex = i
                    if (shouldPostGuide) {
                        shouldPostGuide = false
                        // Posted one second later on the item view so the guide starts after the
                        // header has been laid out.
                        holder.itemView.postDelayed( {
                            postMainGuideEvent()
                        }, 1000)
                    }
                }
                when (i) {
                    0 -> {
                        holder.setLeftTopTask(headerTaskBean)
                        // times above 1 marks a cooldown: the bubble shows TimeUtils.format(times
                        // * 1000), treating times as seconds, and becomes unclickable. For
                        // example, times = 90 formats 90000 ms. A times value of 0 or 1 shows the
                        // task name and allows taps.
                        if (headerTaskBean.times > 1) {
                            holder.leftTopClickable = false
                            holder.leftTopNameView.text =TimeUtils.format(headerTaskBean.times * 1000)
                        } else {
                            holder.leftTopClickable = true
                            holder.leftTopNameView.text = headerTaskBean.name
                        }
                        holder.leftTopLayout.visibility = View.VISIBLE
                        // A null type falls back to "gold". The background is chosen by type:
                        // "lmkhb" and "zfblxj" each get their own image and anything else gets the
                        // gold image. The corner tag is shown only for "lmkhb", and INVISIBLE
                        // rather than GONE keeps its space in the layout.
                        holder.leftTopType = headerTaskBean.type ?: "gold"
                        val leftTopBgDrawable =
                            if ("lmkhb" == holder.leftTopType) R.mipmap.ic_xuanfuhongbao_bg else if ("zfblxj" == holder.leftTopType) R.mipmap.home_pic_zfb_hb else R.mipmap.ic_xuanfujinbi_bg
                        holder.leftTopLayout.findViewById<View>(R.id.task_gold_left_top)
                            .setBackgroundResource(leftTopBgDrawable)
                        val leftTopTag = holder.leftTopLayout.findViewById<View>(R.id.task_gold_left_top_tag)
                        if ("lmkhb" == holder.leftTopType) {
                            leftTopTag.setBackgroundResource(R.mipmap.ic_xuanfuhongbao_tag)
                            leftTopTag.visibility = View.VISIBLE
                        } else {
                            leftTopTag.visibility = View.INVISIBLE
                        }
                        // Restarted on each bind so a bubble made visible here starts bobbing
                        // straight away.
                        playShakeAnimation(holder, holder.leftTopLayout)
                    }
                    1 -> {
                        // Same rules as the left top bubble: cooldown text and click flag from
                        // times, type fallback, background, tag and shake.
                        holder.setLeftBottomTask(headerTaskBean)
                        if (headerTaskBean.times > 1) {
                            holder.leftBottomClickable = false
                            holder.leftBottomNameView.text =TimeUtils.format(headerTaskBean.times * 1000)
                        } else {
                            holder.leftBottomClickable = true
                            holder.leftBottomNameView.text = headerTaskBean.name
                        }
                        holder.leftBottomType = headerTaskBean.type ?: "gold"
                        val leftBottomBgDrawable =
                            if ("lmkhb" == holder.leftBottomType) R.mipmap.ic_xuanfuhongbao_bg else if ("zfblxj" == holder.leftBottomType) R.mipmap.home_pic_zfb_hb else R.mipmap.ic_xuanfujinbi_bg
                        holder.leftBottomLayout.findViewById<View>(R.id.task_gold_left_bottom)
                            .setBackgroundResource(leftBottomBgDrawable)
                        holder.leftBottomLayout.visibility = View.VISIBLE
                        val leftBottomTag = holder.leftBottomLayout.findViewById<View>(R.id.task_gold_left_bottom_tag)
                        if ("lmkhb" == holder.leftBottomType) {
                            leftBottomTag.setBackgroundResource(R.mipmap.ic_xuanfuhongbao_tag)
                            leftBottomTag.visibility = View.VISIBLE
                        } else {
                            leftBottomTag.visibility = View.INVISIBLE
                        }
                        playShakeAnimation(holder, holder.leftBottomLayout)
                    }
                    2 -> {
                        // Same rules again for the right top bubble, which is filled only when
                        // there are at least three tasks.
                        holder.setRightTopTask(headerTaskBean)
                        if (headerTaskBean.times > 1) {
                            holder.rightTopClickable = false
                            holder.rightTopNameView.text = TimeUtils.format(headerTaskBean.times * 1000)
                        } else {
                            holder.rightTopClickable = true
                            holder.rightTopNameView.text = headerTaskBean.name
                        }
                        holder.rightTopType = headerTaskBean.type ?: "gold"
                        val rightTopBgDrawable =
                            if ("lmkhb" == holder.rightTopType) R.mipmap.ic_xuanfuhongbao_bg else if ("zfblxj" == holder.rightTopType) R.mipmap.home_pic_zfb_hb else R.mipmap.ic_xuanfujinbi_bg
                        holder.rightTopLayout.findViewById<View>(R.id.task_gold_right_top)
                            .setBackgroundResource(rightTopBgDrawable)
                        holder.rightTopLayout.visibility = View.VISIBLE
                        val rightTopTag = holder.rightTopLayout.findViewById<View>(R.id.task_gold_right_top_tag)
                        if ("lmkhb" == holder.rightTopType) {
                            rightTopTag.setBackgroundResource(R.mipmap.ic_xuanfuhongbao_tag)
                            rightTopTag.visibility = View.VISIBLE
                        } else {
                            rightTopTag.visibility = View.INVISIBLE
                        }
                        playShakeAnimation(holder, holder.rightTopLayout)
                    }
                    else -> {
                    }
                }
            }
        }
        // Checks all three stored bubble tasks for a "zfblxj" type and reports the icon as shown
        // once per binder.
        if ("zfblxj" == holder.leftTopTask?.type || "zfblxj" == holder.leftBottomTask?.type || "zfblxj" == holder.rightTopTask?.type) {
            if (!cashIconShown) {
                cashIconShown = true
                Analytics.instance()
                    .onEvent(AppContext.instance, "cashicon-show")
            }
        }
        // The step reward counts as ready when yundong_red_time is 0 or 1 (or below). This flag
        // must be set before bindCountdownState, which reads it, and before onClick uses it to
        // block early taps.
        holder.stepRewardAvailable = (userInfo.yundong_red_time <= 1)
        // The cash red packet guide plays only when all four hold: left top is tappable, the
        // server asks for the guide, left top is "lmkhb" and left top is visible. It is posted so
        // it runs after layout. The else branch hides the red packet lottie before calling
        // bindCountdownState, which then sees it not visible and plays the finger lottie; in the
        // guide path the lottie is visible, so the finger lottie is hidden instead.
        if (holder.leftTopClickable && userInfo.isShowGuideLmk && "lmkhb" == holder.leftTopType && (holder.leftTopLayout.getVisibility() == View.VISIBLE)) {
            holder.leftTopLayout.post({
                startGuideAnimation(
                    holder,
                    this,
                    userInfo
                )
            })
        } else {
            holder.cashRedLottie.cancelAnimation()
            holder.cashRedLottie.visibility = View.INVISIBLE
            holder.cashRedTipsTextView.visibility = View.INVISIBLE
            bindCountdownState(holder, userInfo)
        }
        // When set, both step reward views are hidden, overriding whatever bindCountdownState just
        // showed.
        if (hideRewardViews) {
            holder.unClickGoldTextView.visibility = View.INVISIBLE
            holder.goldLayout.visibility = View.INVISIBLE
        }

        //签到
        val chbRmb = SignHelper.formatRmb(userInfo.sign_hot)
        if (!TextUtils.isEmpty(chbRmb)) {
            SpUtils.put("KEY_SIGN_RMB_COUNT", chbRmb)
        }
        // While the "lmkhb" guide is running, the bubble at lmkTaskIndex is hidden and stopped,
        // overriding the visibility and shake applied above; this block therefore has to stay
        // after the bubble binding. HomeGuideEvent END shows that bubble again and restarts its
        // shake.
        if (guideAnimating) {
            var guideView: RelativeLayout? = null
            when (lmkTaskIndex) {
                0 -> guideView = holder.leftTopLayout
                1 -> guideView = holder.leftBottomLayout
                2 -> guideView = holder.rightTopLayout
            }
            if (guideView != null) {
                guideView.visibility = View.INVISIBLE
                guideView.clearAnimation()
            }
        }

    }

    /**
     * Chooses between the tappable gold reward and the waiting label. When the reward is ready,
     * the gold lottie is posted to play after layout, and the finger lottie plays only when the
     * red packet lottie is not visible and the host Activity is valid; this requires the item
     * view's context to be an Activity, since it is cast directly. Otherwise the label shows the
     * remaining time, for example 45 gives TimeUtils.format(45000) followed by the waiting suffix.
     */
    private fun bindCountdownState(holder: ViewHolder, data: NewHomeMainUserInfo.NewHomeMainUserInfoDataBean) {
        if (holder.stepRewardAvailable) {
            holder.unClickGoldTextView.visibility = View.INVISIBLE
            holder.goldLayout.visibility = View.VISIBLE
            holder.goldLayout.post { playGetGoldLottie(holder) }
            if (holder.cashRedLottie.getVisibility() != View.VISIBLE) {
                if (ActivityUtils.isValid(holder.itemView.context as Activity)) {
                    holder.goldLayout.post { playClickGoldLottie(holder) }
                }
            } else {
                holder.shouZhiLottie.cancelAnimation()
                holder.shouZhiLottie.visibility = View.INVISIBLE
            }
        } else {
            holder.goldLayout.visibility = View.INVISIBLE
            holder.unClickGoldTextView.visibility = View.VISIBLE
            holder.unClickGoldTextView.text = TimeUtils.format(data.yundong_red_time * 1000) + "后可领"
        }
    }

    /**
     * Holds the view references and per-row state for the header. It serves as the click listener
     * for every tappable child, as a GoldCallback, and as the attach listener of the countdown
     * view, which decides when it is registered on EventBus.
     */
    class ViewHolder(itemView: View, context: Context) : RecyclerView.ViewHolder(itemView), View.OnClickListener, GoldCallback, View.OnAttachStateChangeListener {
        val uidTextView: TextView
        val cashRedTipsTextView: TextView
        val cashRedLottie: LottieAnimationView
        val leftTopLayout: RelativeLayout
        val leftBottomLayout: RelativeLayout
        val rightTopLayout: RelativeLayout
        val leftTopNameView: TextView
        val leftBottomNameView: TextView
        val rightTopNameView: TextView
        private val countDownLayout: RelativeLayout
        /**
         * The three bubble tasks have private setters and are written only through the setXxxTask
         * methods, which the binder calls for each index present in the list.
         */
        var leftTopTask: MainHeaderTaskBean? = null
            private set
        var leftBottomTask: MainHeaderTaskBean? = null
            private set
        var rightTopTask: MainHeaderTaskBean? = null
            private set
        private var signTask: HomeSignTask? = null

        private val luckCountdownView: CountdownView
        /**
         * Click flags and types are written by the binder on each bind and read by onClick: a
         * false flag shows the cooldown toast, and "lmkhb" selects the money red packet event
         * position.
         */
        var leftTopClickable = true
        var rightTopClickable = true
        var leftBottomClickable = true
        var leftTopType: String = "gold"
        var rightTopType: String = "gold"
        var leftBottomType: String = "gold"
        /**
         * Mirrors yundong_red_time <= 1 from the last bind, and gates the step reward button in
         * onClick.
         */
        var stepRewardAvailable = true
        private val countDownTipsView: TextView
        private val withdrawTextView: TextView
        private val withdrawMoneyTextView: TextView
        val userGoldTextView: TextView
        val userMoneyTextView: TextView
        val adView: TuiAAdView?
        val goldLayout: View
        val shouZhiLottie: LottieAnimationView
        val goldLottie: LottieAnimationView
        val unClickGoldTextView: TextView
        private val chbImageView: ImageView
        private val signImageView: ImageView
        private val chargeImageView: ImageView
        val stepCountTextView: TextView
        private val helpView: View
        private val moneyWithdrawIcon: ImageView
        private val moneyWithdrawLayout: ShapeLinearLayout
        private var flowListener: FlowListener? = null
        private var userInfo: NewHomeMainUserInfo? = null
        /**
         * Cached display values used to skip redundant text updates; goldAmount starts at -1 so
         * the first bind always writes.
         */
        var xjhbMoney = 0
        var goldAmount = -1
        /**
         * Remaining lucky countdown time in milliseconds, saved on detach and used to restart the
         * countdown on the next attach; cleared to 0 when the server reports no remaining time.
         */
        private var countdownRemainTime: Long = 0
        /**
         * luckCountdownEnabled allows claiming and luckCountdownDone means today's packets are
         * used up; onClick checks done first, so done wins when both are true.
         */
        private var luckCountdownEnabled = false
        private var luckCountdownDone = false
        /**
         * Shared by all three bubbles and reused by the attach callback and the guide END handler;
         * it stays null until playShakeAnimation first runs.
         */
        var shakeAnimation: Animation? = null
        private val stepClickGetGoldButton: View
        val downloadTextView: TextView
        val appDescriptionView: TextView
        val logoImageView: ImageView
        val flowLayout: ConstraintLayout
        private var downloadTask: DownloadTask? = null
        fun setFlowListener(flowTopListener: FlowListener?) {
            flowListener = flowTopListener
        }

        fun setLeftTopTask(stepHeadTaskBean: MainHeaderTaskBean?) {
            leftTopTask = stepHeadTaskBean
        }

        fun setRightTopTask(stepHeadTaskBean: MainHeaderTaskBean?) {
            rightTopTask = stepHeadTaskBean
        }

        fun setLeftBottomTask(stepHeadTaskBean: MainHeaderTaskBean?) {
            leftBottomTask = stepHeadTaskBean
        }

        fun setUserInfo(userInfo: NewHomeMainUserInfo?) {
            this.userInfo = userInfo
        }

        /** 手气红包：从 sqhb_residuetime 开始倒计时，领完后不再可领 */
        fun bindLuckCountdown(data: NewHomeMainUserInfo.NewHomeMainUserInfoDataBean) {
            luckCountdownDone = data.sqhb_done
            if (data.sqhb_residuetime > 0 && luckCountdownView.getRemainTime() == 0L) {
                luckCountdownEnabled = false
                luckCountdownView.visibility = View.VISIBLE
                countDownTipsView.visibility = View.GONE
                luckCountdownView.start(data.sqhb_residuetime * 1000L)
            } else if (data.sqhb_residuetime <= 0) {
                luckCountdownEnabled = !luckCountdownDone
                luckCountdownView.stop()
                countdownRemainTime = 0
                luckCountdownView.visibility = View.GONE
                countDownTipsView.visibility = View.VISIBLE
                countDownTipsView.text = if (luckCountdownDone) "已领完" else "立即领取"
            }
        }

        /**
         * ClickUtils.isClickable is checked before anything else, so rapid repeated taps are
         * dropped, including performClick calls coming from guide events. Dispatch then goes by
         * view id.
         */
        override fun onClick(v: View) {
            if (!ClickUtils.isClickable()) {
                return
            }
            val context = itemView.context ?: return
            // Withdraw, the two image buttons below and the step guide all open
            // InnerSplashActivity, passing a different EXTRA_TYPE value for each entry point.
            if (v.id == R.id.withdrawTv) {
                val intent = Intent(context, InnerSplashActivity::class.java)
                intent.putExtra(InnerSplashActivity.EXTRA_TYPE, 10)
                context.startActivity(intent)
                Analytics.instance().onEvent(AppContext.instance, "homepg_jbtx_click")
            } else if (v.id == R.id.task_lay_left_top) {
                // Each bubble branch follows the same order: no task means no action; a cooldown
                // shows a toast; a "zfblxj" task logs the click and goes to the FlowListener only
                // while remain_num is above 0, otherwise it shows the daily-limit toast, and in
                // both cases it returns without posting a YunDongEvent. Any other type posts a
                // YunDongEvent with the task id and a position picked by "lmkhb", then logs the
                // click.
                if (leftTopTask == null) {
                    return
                }
                if (!leftTopClickable) {
                    ToastUtils.show("红包冷却中，请稍后再来!")
                    return
                }
                if ("zfblxj" == leftTopTask!!.type) {
                    Analytics.instance()
                        .onEventLabel(
                            AppContext.instance,
                            "cashicon-click",
                            "cashicon-click-count(点击次数)"
                        )
                    if (leftTopTask!!.remain_num > 0) {
                        flowListener?.onTaskClick(leftTopTask)
                    } else {
                        ToastUtils.show("今日领取已达上限，请明日再来~")
                    }
                    return
                }
                EventBus.getDefault()
                    .post(
                        YunDongEvent(
                            leftTopTask!!.task_id.toString(), false,
                            if (leftTopType == "lmkhb") YunDongEvent.POSITION_MONEY_RED else YunDongEvent.POSITION_RED
                        )
                    )
                if (leftTopType == "lmkhb") {
                    Analytics.instance()
                        .onEvent(AppContext.instance, "homepg_flowhbicon_click")
                } else {
                    Analytics.instance()
                        .onEvent(AppContext.instance, "homepg_flowjbicon_click")
                }
            } else if (v.id == R.id.task_lay_left_bottom) {
                // Same rules as the left top branch, applied to the left bottom task.
                if (leftBottomTask == null) {
                    return
                }
                if (!leftBottomClickable) {
                    ToastUtils.show("红包冷却中，请稍后再来!")
                    return
                }
                if ("zfblxj" == leftBottomTask!!.type) {
                    Analytics.instance()
                        .onEventLabel(
                            AppContext.instance,
                            "cashicon-click",
                            "cashicon-click-count(点击次数)"
                        )
                    if (leftBottomTask!!.remain_num > 0) {
                        flowListener?.onTaskClick(leftBottomTask)
                    } else {
                        ToastUtils.show("今日领取已达上限，请明日再来~")
                    }
                    return
                }
                EventBus.getDefault()
                    .post(
                        YunDongEvent(
                            leftBottomTask!!.task_id.toString(), false,
                            if (leftBottomType == "lmkhb") YunDongEvent.POSITION_MONEY_RED else YunDongEvent.POSITION_RED
                        )
                    )
                if (leftBottomType == "lmkhb") {
                    Analytics.instance()
                        .onEvent(AppContext.instance, "homepg_flowhbicon_click")
                } else {
                    Analytics.instance()
                        .onEvent(AppContext.instance, "homepg_flowjbicon_click")
                }
            } else if (v.id == R.id.task_lay_right_top) {
                // Same rules as the left top branch, applied to the right top task.
                if (rightTopTask == null) {
                    return
                }
                if (!rightTopClickable) {
                    ToastUtils.show("红包冷却中，请稍后再来!")
                    return
                }
                if ("zfblxj" == rightTopTask!!.type) {
                    Analytics.instance()
                        .onEventLabel(
                            AppContext.instance,
                            "cashicon-click",
                            "cashicon-click-count(点击次数)"
                        )
                    if (rightTopTask!!.remain_num > 0) {
                        flowListener?.onTaskClick(rightTopTask)
                    } else {
                        ToastUtils.show("今日领取已达上限，请明日再来~")
                    }
                    return
                }
                EventBus.getDefault()
                    .post(
                        YunDongEvent(
                            rightTopTask!!.task_id.toString(), false,
                            if (rightTopType == "lmkhb") YunDongEvent.POSITION_MONEY_RED else YunDongEvent.POSITION_RED
                        )
                    )
                if (rightTopType == "lmkhb") {
                    Analytics.instance()
                        .onEvent(AppContext.instance, "homepg_flowhbicon_click")
                } else {
                    Analytics.instance()
                        .onEvent(AppContext.instance, "homepg_flowjbicon_click")
                }
            } else if (v.id == R.id.count_down_lay_1) {
                // Lucky red packet tap: done shows the used-up toast, enabled posts the claim
                // EventCodes, and any other state (still counting) shows the cooldown toast.
                Log.e(
                    "MainFlowTopItemViewBinder",
                    "手气红包 mDisableClickLuckCountDownImg = " + luckCountdownDone + " mEnableClickLuckCountDownImg = " + luckCountdownEnabled
                )
                if (luckCountdownDone) {
                    ToastUtils.show("今日手气红包领取完毕，请明天再来")
                } else if (luckCountdownEnabled) {
                    EventBus.getDefault()
                        .post(EventCodes(true, "limitSqhb", EventCodes.SQHB_TYPE, ""))
                } else {
                    ToastUtils.show("手气红包冷却中，请稍后再来")
                }
            } else if (v.id == R.id.chb_img) {
                val intent = Intent(context, InnerSplashActivity::class.java)
                intent.putExtra(InnerSplashActivity.EXTRA_TYPE, 3)
                context.startActivity(intent)
            } else if (v.id == R.id.qd_img) {
                flowListener?.onSignClick(signTask)
            } else if (v.id == R.id.charge_img) {
                val intent = Intent(context, InnerSplashActivity::class.java)
                intent.putExtra(InnerSplashActivity.EXTRA_TYPE, 4)
                context.startActivity(intent)
            } else if (v.id == R.id.stepClickGetGoldBtn) {
                // Blocked while the step reward is not ready. Otherwise the YunDongEvent carries
                // true only when the step reward ad switch equals 1, and the analytics event is
                // sent in either case.
                if (!stepRewardAvailable) {
                    ToastUtils.show("你刚兑换了金币，请再积累步数后来领取吧!")
                    return
                }
                if (AppConfig.getStepRewardAdSwitch() == 1) {
                    EventBus.getDefault()
                        .post(YunDongEvent("", true, YunDongEvent.POSITION_STEP))
                } else {
                    EventBus.getDefault()
                        .post(YunDongEvent("", false, YunDongEvent.POSITION_STEP))
                }
                Analytics.instance().onEvent(AppContext.instance, "homepg_walkingreward_click")
            } else if (v.id == R.id.helpTv) {
                flowListener?.onHelpClick()
            } else if (v.id == R.id.withdrawMoneyTv) {
                Analytics.instance()
                    .onEvent(AppContext.instance, "homepg_hbtx_click")
                EventBus.getDefault().post(MoneyWithDrawEvent())
            } else if (v.id == R.id.tv_download) {
                clickAppGuide(context)
            }
        }

        /**
         * 点击推广广告
         */
        private fun clickAppGuide(context: Context) {
            val jumpAppDataBean: JumpAppDataBean? = userInfo?.data?.jump_app_data
            val downloadUrl: String = jumpAppDataBean?.down_link ?: ""
            val pkgName: String = jumpAppDataBean?.pkg_name ?: ""
            val ydAppId: Int = jumpAppDataBean?.yd_app_id ?: 0
            //已安装，直接跳转打开
            if (AppUtils.isInstalled(pkgName)) {
                AppUtils.openApp(pkgName, ydAppId)
            } else {
                //判断是否走应用市场
                if (ChannelUtils.isXiaomi() && jumpAppDataBean?.online_xiaomi == true || ChannelUtils.isHuawei() && (jumpAppDataBean?.online_huawei ?: false) || ChannelUtils.isOppo() && (jumpAppDataBean?.online_oppo ?: false) || ChannelUtils.isVivo() && jumpAppDataBean?.online_vivo == true) {
                    JumpUtils.openApp(itemView.context, pkgName, downloadUrl)
                    return
                }
                if ((context is Activity) && context.isDestroyed) {
                    return
                }
                if (!NetworkUtils.isAvailable(context)) {
                    ToastHelper.showToast("当前网络不可用")
                    return
                }
                DialogUtils.showConfirm(context, "确定下载该app?") { startDownload(context, jumpAppDataBean) }
            }
        }

        /**
         * Rejects an empty download link with a toast. A new DownloadTask is created on each call,
         * and nothing starts if that task already reports running. The file is titled with the app
         * name plus ".apk", mobile data is disallowed, and the bean's description is used as the
         * download description.
         */
        private fun startDownload(context: Context, jumpAppDataBean: JumpAppDataBean?) {
            if (TextUtils.isEmpty(jumpAppDataBean?.down_link)) {
                ToastHelper.showToast("下载链接为空！")
                return
            }
            downloadTask = DownloadTask.create(context)
            if (downloadTask != null && (downloadTask!!.isRunning())) {
                return
            }
            val task = downloadTask
            if (task != null) {
                task.setTitle(
                    AppContext.instance
                        .getString(R.string.app_name) + ".apk"
                )
                task.setUrl(jumpAppDataBean?.down_link)
                task.setAllowMobile(false)
                task.setDescription(jumpAppDataBean?.desc)
                task.setIcon(R.mipmap.ic_launcher)
                task.start()
            }
        }

        /**
         * Lets the guide overlay forward a touch to the real control by position: 1 step reward, 2
         * gold withdraw, 3 the "lmkhb" bubble at lmkTaskIndex, 4 money withdraw. performClick runs
         * through onClick, including its debounce; position 3 does nothing while lmkTaskIndex is
         * -1 or above 2.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        fun onGuideTouchEvent(event: GuideTouchEvent) {
            when (event.position) {
                1 -> stepClickGetGoldButton.performClick()
                2 -> withdrawTextView.performClick()
                3 -> {
                    var guideView: View? = null
                    when (lmkTaskIndex) {
                        0 -> guideView = leftTopLayout
                        1 -> guideView = leftBottomLayout
                        2 -> guideView = rightTopLayout
                    }
                    if (guideView != null) {
                        guideView.performClick()
                    }
                }
                4 -> withdrawMoneyTextView.performClick()
            }
        }

        /**
         * Handles two guide steps. For the money withdraw guide, START and END swap the icon and
         * the solid background colour of the withdraw pill. For the "lmkhb" guide, START sets the
         * shared guideAnimating flag and stops the bubble, and END clears the flag, shows the
         * bubble and restarts the shared shake. Because guideAnimating is in the companion, it
         * affects every binder's next bind.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        fun onHomeGuideEvent(event: HomeGuideEvent?) {
            if (event == null) {
                return
            }
            if (GuideMainUtils.positionOf(GuideMainUtils.GuideType.MONEY_FORCE_WITHDRAW_GUIDE) == event.position) {
                when (event.status) {
                    HomeGuideEvent.Status.START -> {
                        moneyWithdrawIcon.setImageResource(R.mipmap.ic_weixin_home)
                        moneyWithdrawLayout.shapeDrawableBuilder.setSolidColor(Color.parseColor("#FF28C445"))
                        moneyWithdrawLayout.shapeDrawableBuilder.intoBackground()
                    }
                    HomeGuideEvent.Status.END -> {
                        moneyWithdrawIcon.setImageResource(R.mipmap.ic_hongbao_home)
                        moneyWithdrawLayout.shapeDrawableBuilder.setSolidColor(Color.parseColor("#5c475d41"))
                        moneyWithdrawLayout.shapeDrawableBuilder.intoBackground()
                    }
                    else -> {
                    }
                }
            }
            if (event.position == GuideMainUtils.positionOf(GuideMainUtils.GuideType.LMK_RED_PACKET_GUIDE)) {
                var guideView: RelativeLayout? = null
                when (lmkTaskIndex) {
                    0 -> guideView = leftTopLayout
                    1 -> guideView = leftBottomLayout
                    2 -> guideView = rightTopLayout
                }
                if (guideView == null) {
                    return
                }
                when (event.status) {
                    HomeGuideEvent.Status.START -> {
                        guideAnimating = true
                        guideView.clearAnimation()
                    }
                    HomeGuideEvent.Status.END -> {
                        guideAnimating = false
                        guideView.visibility = View.VISIBLE
                        guideView.clearAnimation()
                        guideView.startAnimation(shakeAnimation)
                    }
                    else -> {
                    }
                }
            }
        }

        /**
         * Looks up every child view once. All tappable children route to this holder's onClick.
         * The attach listener goes on the countdown view rather than on itemView, so EventBus
         * registration and countdown resume follow that child's attach state.
         */
        init {
            uidTextView = itemView.findViewById(R.id.uidTv)
            cashRedTipsTextView = itemView.findViewById(R.id.clickCashRedTipsTv)
            cashRedLottie = itemView.findViewById(R.id.clickCashRedLav)

            // 金币角标需为TextView，否则此处直接抛出异常
            leftTopLayout = itemView.findViewById(R.id.task_lay_left_top)
            itemView.findViewById<View>(R.id.task_gold_left_top) as TextView
            leftTopNameView = itemView.findViewById(R.id.task_name_left_top)
            rightTopLayout = itemView.findViewById(R.id.task_lay_right_top)
            itemView.findViewById<View>(R.id.task_gold_right_top) as TextView
            rightTopNameView = itemView.findViewById(R.id.task_name_right_top)
            leftBottomLayout = itemView.findViewById(R.id.task_lay_left_bottom)
            itemView.findViewById<View>(R.id.task_gold_left_bottom) as TextView
            leftBottomNameView = itemView.findViewById(R.id.task_name_left_bottom)
            countDownLayout = itemView.findViewById(R.id.count_down_lay_1)
            luckCountdownView = itemView.findViewById(R.id.count_down_view_1)
            countDownTipsView = itemView.findViewById(R.id.count_down_tips_1)
            withdrawTextView = itemView.findViewById(R.id.withdrawTv)
            withdrawMoneyTextView = itemView.findViewById(R.id.withdrawMoneyTv)
            userGoldTextView = itemView.findViewById(R.id.userGoldTv)
            userMoneyTextView = itemView.findViewById(R.id.userMoneyTv)
            adView = itemView.findViewById(R.id.ta_ad)
            goldLayout = itemView.findViewById(R.id.clickGetGoldLay)
            shouZhiLottie = itemView.findViewById(R.id.clickGetGoldShouZhiTv)
            goldLottie = itemView.findViewById(R.id.clickGetGoldTv)
            unClickGoldTextView = itemView.findViewById(R.id.unClickGetGoldTv)
            chbImageView = itemView.findViewById(R.id.chb_img)
            signImageView = itemView.findViewById(R.id.qd_img)
            chargeImageView = itemView.findViewById(R.id.charge_img)
            stepCountTextView = itemView.findViewById(R.id.stepCountTv)
            helpView = itemView.findViewById(R.id.helpTv)
            moneyWithdrawIcon = itemView.findViewById(R.id.money_withdraw_icon)
            moneyWithdrawLayout = itemView.findViewById(R.id.money_withdraw_lay)

            stepClickGetGoldButton = itemView.findViewById(R.id.stepClickGetGoldBtn)
            downloadTextView = itemView.findViewById(R.id.tv_download);
            appDescriptionView = itemView.findViewById(R.id.tv_app_description);
            logoImageView = itemView.findViewById(R.id.iv_logo);
            flowLayout = itemView.findViewById(R.id.cl_app_flow);
            downloadTextView.setOnClickListener(this)
            stepClickGetGoldButton.setOnClickListener(this)
            chbImageView.setOnClickListener(this)
            signImageView.setOnClickListener(this)
            chargeImageView.setOnClickListener(this)
            withdrawTextView.setOnClickListener(this)
            withdrawMoneyTextView.setOnClickListener(this)
            countDownLayout.setOnClickListener(this)
            leftTopLayout.setOnClickListener(this)
            rightTopLayout.setOnClickListener(this)
            leftBottomLayout.setOnClickListener(this)
            helpView.setOnClickListener(this)
            luckCountdownView.addOnAttachStateChangeListener(this)
            // Every 1000 ms the interval callback writes the remaining seconds back into the bound
            // data bean, so a rebind with the same object resumes near the live value; for
            // example, 45500 ms remaining is stored as 45.
            luckCountdownView.setOnCountdownIntervalListener(1000) { cv, remainTime -> onLuckCountdownInterval(this, cv, remainTime) }
            luckCountdownView.setOnCountdownEndListener { cv -> onLuckCountdownEnd(this, cv) }
        }

        /**
         * View 绑定到Window
         *
         */
        override fun onViewAttachedToWindow(v: View) {
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this)
            }
            if (countdownRemainTime > 0) {
                luckCountdownView.start(countdownRemainTime)
            }
            if (shakeAnimation != null) {
                if (rightTopLayout.getVisibility() == View.VISIBLE) {
                    rightTopLayout.clearAnimation()
                    rightTopLayout.startAnimation(shakeAnimation)
                }
                if (leftTopLayout.getVisibility() == View.VISIBLE) {
                    leftTopLayout.clearAnimation()
                    leftTopLayout.startAnimation(shakeAnimation)
                }
                if (leftBottomLayout.getVisibility() == View.VISIBLE) {
                    leftBottomLayout.clearAnimation()
                    leftBottomLayout.startAnimation(shakeAnimation)
                }
            }
            Logger.log("MainFlowTopItemViewBinder", "CountDown onViewAttachedToWindow  CountDownTime = $countdownRemainTime")
        }

        /**
         * View与Window解绑
         *
         */
        override fun onViewDetachedFromWindow(v: View) {
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this)
            }
            countdownRemainTime = luckCountdownView.getRemainTime()
            Logger.log("MainFlowTopItemViewBinder", "CountDown onViewDetachedFromWindow  CountDownTime = $countdownRemainTime")
        }

        /**
         * On a successful gold claim, posts GetTaskListEvent after 1200 ms so the task list is
         * fetched again.
         */
        override fun onGoldReceived(goldBean: GoldBean, msg: String) {
            ThreadUtils.runDelayed(object : SafeRunnable() {
                override fun run() {
                    EventBus.getDefault().post(GetTaskListEvent())
                }
            }, 1200)
        }

        override fun onGoldFailed(errMsg: String) {
            Logger.log("MainFlowTopItemViewBinder", "errMsg = $errMsg")
        }

        companion object {
            /**
             * Interval callback for the lucky countdown; it does nothing to the bean when the
             * holder has no user info or data.
             */
            private fun onLuckCountdownInterval(holder: ViewHolder, cd: CountdownView, remainTime: Long) {
                val dataBean = holder.userInfo?.data
                if (dataBean != null) {
                    dataBean.sqhb_residuetime = remainTime.toInt() / 1000
                }
                Logger.log("MainFlowTopItemViewBinder", "mLuckCountDownView onInterval  SqhbResiduetime = $remainTime")
            }

            /**
             * When the countdown reaches zero, it swaps the timer for the claim text and enables
             * claiming; it also clears luckCountdownDone so the tap posts the claim event rather
             * than the used-up toast.
             */
            private fun onLuckCountdownEnd(holder: ViewHolder, cd: CountdownView?) {
                if (cd == null) {
                    return
                }
                if (holder.luckCountdownView == null || holder.countDownTipsView == null) {
                    return
                }
                Logger.log("MainFlowTopItemViewBinder", "mLuckCountDownView end RemainTime = " + cd.getRemainTime())
                holder.luckCountdownView.visibility = View.GONE
                holder.countDownTipsView.visibility = View.VISIBLE
                holder.countDownTipsView.text = "立即领取"
                holder.luckCountdownEnabled = true
                holder.luckCountdownDone = false
            }
        }
    }

    companion object {
        /**
         * Shared by every binder and holder: the list index of the first "lmkhb" task, or -1 until
         * one is seen. The guide handlers and the guide block at the end of onBindViewHolder use
         * it to find the bubble.
         */
        var lmkTaskIndex = -1
        /**
         * True between the "lmkhb" guide's START and END events; while it is set, each bind hides
         * and stops the guide bubble.
         */
        private var guideAnimating = false
        private var hideRewardViews = false

        /**
         * 显示引导层
         */
        private fun startGuideAnimation(holder: ViewHolder, binder: NewMainStepItemViewBinder, userInfo: NewHomeMainUserInfo.NewHomeMainUserInfoDataBean) {
            holder.cashRedLottie.visibility = View.VISIBLE
            holder.cashRedTipsTextView.visibility = View.VISIBLE
            holder.cashRedLottie.playAnimation()
            binder.bindCountdownState(holder, userInfo)
        }

        /**
         * Runs through a post on goldLayout so it plays after the layout becomes visible.
         */
        private fun playGetGoldLottie(holder: ViewHolder) {
            holder.goldLottie.playAnimation()
        }

        /**
         * Makes the finger lottie visible before playing, since other paths leave it INVISIBLE.
         */
        private fun playClickGoldLottie(holder: ViewHolder) {
            holder.shouZhiLottie.visibility = View.VISIBLE
            holder.shouZhiLottie.playAnimation()
        }

        /**
         * Posts a MainGuideEvent carrying 0 and a fixed description; it is called only once per
         * binder, from the delayed post in onBindViewHolder.
         */
        private fun postMainGuideEvent() {
            EventBus.getDefault().post(MainGuideEvent(0, "首页数据初始化"))
        }
    }
}
