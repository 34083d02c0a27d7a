/*
 * Binds each kind of home list item to a row view for the MultiType adapter. Most binders extend
 * HomeRowBinder, which inflates one row layout into a RowHolder holding title, description and
 * action text. SimpleTaskBinder fills that row from two lambdas with a fixed action label, and the
 * divider uses a layout of its own. HomeListBeanBinder binds server tasks and shows either a
 * countdown or a prompt. Tapping the action when there is no countdown posts an EventCodes, and
 * the row of a chengyu task is recorded in the shared StepItemPosition.
 */
package com.garrilix.walk.home.view.binder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.garrilix.common.bean.walk.ATMTaskInfo
import com.garrilix.common.bean.walk.HomeImageTask
import com.garrilix.common.bean.walk.HomeLotteryTask
import com.garrilix.common.bean.walk.HomeMeDivider
import com.garrilix.common.bean.walk.HomeSingleImageTask
import com.garrilix.common.bean.walk.HomeTask
import com.garrilix.common.bean.walk.HomeTaskCategoryTitle
import com.garrilix.common.bean.walk.HomeToolImageTask
import com.garrilix.common.bean.walk.NewHomeDoubleTask
import com.garrilix.common.bean.walk.NewHomeSingleTask
import com.garrilix.common.bean.walk.VideoTaskInfo
import com.garrilix.common.event.EventCodes
import com.garrilix.walk.R
import com.garrilix.walk.utils.TimeUtils
import me.drakeet.multitype.ItemViewBinder
import org.greenrobot.eventbus.EventBus

/** 首页列表里成语任务所在的位置，-1 表示没有 */
object StepItemPosition {
    @JvmField
    var index = -1
}

class RowHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * Views are looked up once per holder, so item_home_row must contain all three ids.
     */
    val title: TextView = itemView.findViewById(R.id.row_title)
    val desc: TextView = itemView.findViewById(R.id.row_desc)
    val action: TextView = itemView.findViewById(R.id.row_action)

    fun show(title: String?, desc: String?, action: String?) {
        this.title.text = title
        this.desc.text = desc
        // A null or empty description or action hides its view, and a non-empty one shows it
        // again. This matters when a holder is reused for another item.
        this.desc.visibility = if (desc.isNullOrEmpty()) View.GONE else View.VISIBLE
        this.action.text = action
        this.action.visibility = if (action.isNullOrEmpty()) View.GONE else View.VISIBLE
    }
}

/** 首页列表的一行：标题、说明、右侧按钮 */
abstract class HomeRowBinder<T : Any> : ItemViewBinder<T, RowHolder>() {
    /**
     * Every subclass shares this one row layout. attachToRoot is false because RecyclerView adds
     * the view itself.
     */
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup) =
        RowHolder(inflater.inflate(R.layout.item_home_row, parent, false))
}

/** 标题、说明和入口按钮的通用任务行 */
abstract class SimpleTaskBinder<T : Any>(private val title: (T) -> String?, private val desc: (T) -> String?) : HomeRowBinder<T>() {
    /**
     * Every simple task row gets the same action label, and no click handling is set here.
     */
    override fun onBindViewHolder(holder: RowHolder, item: T) = holder.show(title(item), desc(item), "去看看")
}

class HomeSingleImageTaskBinder : SimpleTaskBinder<HomeSingleImageTask>({ it.title }, { it.desc })

class NewHomeSingleTaskBinder : SimpleTaskBinder<NewHomeSingleTask>({ it.title }, { it.desc })

class HomeLotteryTaskBinder : SimpleTaskBinder<HomeLotteryTask>({ it.title }, { it.desc })

class HomeImageTaskBinder : SimpleTaskBinder<HomeImageTask>({ it.title }, { it.desc })

class ATMTaskInfoBinder : SimpleTaskBinder<ATMTaskInfo>({ it.title }, { it.desc })

class NewHomeDoubleTaskBinder(val activity: FragmentActivity) : SimpleTaskBinder<NewHomeDoubleTask>({ it.title }, { it.desc })

class HomeTaskCategoryTitleBinder : HomeRowBinder<HomeTaskCategoryTitle>() {
    // A category title uses the row layout, with description and action hidden by passing null.
    override fun onBindViewHolder(holder: RowHolder, item: HomeTaskCategoryTitle) = holder.show(item.title, null, null)
}

class HomeMeDividerBinder : ItemViewBinder<HomeMeDivider, RecyclerView.ViewHolder>() {
    /**
     * The divider has no data, so binding is empty. The holder is an anonymous subclass because
     * ViewHolder is abstract.
     */
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup) =
        object : RecyclerView.ViewHolder(inflater.inflate(R.layout.item_home_divider, parent, false)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: HomeMeDivider) {}
}

class HomeToolImageTaskBinder(private val onClick: () -> Unit) : HomeRowBinder<HomeToolImageTask>() {
    override fun onBindViewHolder(holder: RowHolder, item: HomeToolImageTask) {
        holder.show(item.title, item.desc, "打开")
        // The listener is set again on each bind, so the whole row opens the tool.
        holder.itemView.setOnClickListener { onClick() }
    }
}

class VideoTaskInfoBinder : HomeRowBinder<VideoTaskInfo>() {
    override fun onBindViewHolder(holder: RowHolder, item: VideoTaskInfo) {
        // remain_time is taken as seconds: 90 becomes 90000 ms and shows 01:30. With no data, or
        // with 0, the action asks the user to watch instead.
        val left = item.data?.remain_time ?: 0
        holder.show("看视频领金币", "今日还可看${item.data?.remain_num ?: 0}次", if (left > 0) TimeUtils.format(left * 1000) else "去观看")
    }
}

/** 首页任务；点击以 [type] 发出 EventCodes(任务地址)，成语任务记下位置供引导使用 */
class HomeListBeanBinder(private val type: Int, private val from: Int) : HomeRowBinder<HomeTask.DataBean.ListBean>() {
    override fun onBindViewHolder(holder: RowHolder, item: HomeTask.DataBean.ListBean) {
        // getPosition gives the position at bind time, and binding a later chengyu row overwrites
        // it.
        if (item.url?.contains("chengyu") == true) StepItemPosition.index = getPosition(holder)
        // countdown is in seconds too: 3725 shows 01:02:05. A null desc leaves only the two spaces
        // and the gold text.
        holder.show(item.title, "${item.desc ?: ""}  +${item.gold}金币", if (item.countdown > 0) TimeUtils.format(item.countdown * 1000) else "去完成")
        holder.action.setOnClickListener {
            // Taps while a countdown is showing do nothing. The id is sent as a string, and a null
            // url is sent as empty.
            if (item.countdown <= 0) EventBus.getDefault().post(EventCodes(true, item.url ?: "", type, "" + item.id))
        }
    }
}
