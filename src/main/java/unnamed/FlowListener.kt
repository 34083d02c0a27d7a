/*
 * Click callbacks for the home step area; the task and sign beans may be null.
 */
package unnamed

import com.garrilix.common.bean.walk.HomeSignTask
import com.garrilix.common.bean.walk.MainHeaderTaskBean

/** 首页步数区的点击：位置任务、签到、帮助 */
interface FlowListener {
    fun onTaskClick(bean: MainHeaderTaskBean?)

    fun onSignClick(task: HomeSignTask?)

    fun onHelpClick()
}
