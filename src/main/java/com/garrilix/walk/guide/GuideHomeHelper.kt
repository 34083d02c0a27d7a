/*
 * Decides from a preference flag whether the home guide is due, and shows it through
 * GuideMainUtils. Closing the guide sets the flag and posts GuideTouchEvent(1).
 */
package com.garrilix.walk.guide

import android.app.Activity
import com.garrilix.common.bean.walk.GuideTouchEvent
import org.greenrobot.eventbus.EventBus
import unnamed.SpUtils

/** 首次进入首页的引导：先教领步数奖励，看过后不再出现 */
class GuideHomeHelper private constructor(private val activity: Activity) {

    fun showIfNeeded() {
        // The flag is written only in the close callback. If GuideMainUtils refuses the overlay
        // because another guide is showing or the activity is finishing, the guide is offered
        // again next time.
        if (!isNeedShowHomeGuide()) return
        GuideMainUtils.show(activity, GuideMainUtils.GuideType.MONEY_FORCE_WITHDRAW_GUIDE, "走路就能赚钱：点击“领金币”把步数兑换成金币，红包可直接提现", null) {
            SpUtils.putBoolean(KEY, true)
            EventBus.getDefault().post(GuideTouchEvent(1))
        }
    }

    companion object {
        private const val KEY = "KEY_WALK_HOME_GUIDE_SHOWN"

        @JvmStatic
        fun getInstance(activity: Activity) = GuideHomeHelper(activity)

        @JvmStatic
        fun isNeedShowHomeGuide() = !SpUtils.getBoolean(KEY, false)
    }
}
