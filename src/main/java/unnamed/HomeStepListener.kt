/*
 * Events the walk home screen sends to its host page, from refresh requests and clicks to gold and
 * withdrawal updates.
 */
package unnamed

import com.garrilix.common.bean.walk.HomeSignTask
import com.garrilix.common.bean.walk.HomeWithdrawMoneyInfo
import com.garrilix.common.bean.walk.MainHeaderTaskBean

/** 走路首页交给宿主页面的事件 */
interface HomeStepListener {
    fun onRefreshRequested()

    fun onTaskClick(bean: MainHeaderTaskBean?)

    fun onPageShown()

    fun onGoldUpdated(gold: String)

    fun onThousandsYuanClick()

    fun onFloatWidgetClick()

    fun onToolClick()

    /**
     * Kotlin callers may omit money, which is then 0.0; Java callers must pass all three
     * arguments.
     */
    fun showGoldDialog(gold: Int, isSign: Boolean, money: Double = 0.0)

    fun onWithdrawMoneyInfo(info: HomeWithdrawMoneyInfo)

    fun onSignClick(task: HomeSignTask?)

    fun onHelpClick()
}
