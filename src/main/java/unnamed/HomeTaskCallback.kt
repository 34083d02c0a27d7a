/*
 * Home list callbacks that extend FlowListener, so implementers also supply onSignClick and
 * onHelpClick beside onSignTask and onPageShown.
 */
package unnamed

import com.garrilix.common.bean.walk.HomeSignTask
import com.garrilix.common.bean.walk.MainHeaderTaskBean

/** 首页列表回调 */
interface HomeTaskCallback : FlowListener {
    override fun onTaskClick(bean: MainHeaderTaskBean?)

    fun onPageShown()

    fun onSignTask(task: HomeSignTask?)
}
