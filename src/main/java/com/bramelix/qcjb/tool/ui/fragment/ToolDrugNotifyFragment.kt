package com.bramelix.qcjb.tool.ui.fragment

import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.bramelix.qcjb.R
import com.bramelix.qcjb.databinding.ToolFragmentDrugNotifyBinding
import com.bramelix.qcjb.tool.ui.adapter.ToolNotifyTimeAdapter
import com.bramelix.qcjb.tool.ui.adapter.switchOnCalendarPermission
import com.bramelix.qcjb.tool.viewmodel.ToolDrugNotifyViewModel
import com.garrilix.common.utils.calendarutil.CalendarDrugNotifyUtil
import com.garrilix.mvvm.base.BaseDbFragment
import com.garrilix.mvvm.room.manager.DatabaseManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.DrugReminder
import unnamed.SpUtils

/**
 * 功能描述: 用药提醒，逐个时间开关日历提醒，并选择连续提醒的天数
 */
class ToolDrugNotifyFragment : BaseDbFragment<ToolDrugNotifyViewModel, ToolFragmentDrugNotifyBinding>() {

    private val timeAdapter = ToolNotifyTimeAdapter<DrugReminder>({ it.time }, { it.notify == 1 })

    init {
        switchOnCalendarPermission(timeAdapter, ::switchNotify)
    }

    override fun layoutId(): Int = R.layout.tool_fragment_drug_notify

    override fun initView(savedInstanceState: Bundle?) {
        mDatabind.setViewModel(mViewModel)
        mDatabind.setFragment(this)
        mDatabind.recyclerView.layoutManager = LinearLayoutManager(mActivity)
        mDatabind.recyclerView.adapter = timeAdapter
        // 与首页用药开关同一默认值
        val keepDay = SpUtils.getInt("DRUG_KEEP_DAY", 5)
        mViewModel.getDayLimit().value = "${keepDay}天"
        mDatabind.dayPicker.setData((1..30).map { "${it}天" })
        mDatabind.dayPicker.value = keepDay - 1
        mDatabind.dayPicker.setOnSelectedListener { onDaySelected(it + 1) }
    }

    override fun initData() {
        lifecycleScope.launch {
            timeAdapter.setList(withContext(Dispatchers.IO) { DatabaseManager.drugDb().dao().getAll() })
        }
    }

    /** 保存天数，已开启的时间按新天数重设日历 */
    private fun onDaySelected(day: Int) {
        SpUtils.putInt("DRUG_KEEP_DAY", day)
        mViewModel.getDayLimit().value = "${day}天"
        for (item in timeAdapter.data.filter { it.notify == 1 }) {
            CalendarDrugNotifyUtil(mActivity, item.time).removeNotify(false)
            CalendarDrugNotifyUtil(mActivity, item.time).addNotify(day, false)
        }
    }

    /** 开着的关掉并移出日历，关着的打开并按天数写入日历 */
    private fun switchNotify(item: DrugReminder) {
        val util = CalendarDrugNotifyUtil(mActivity, item.time)
        if (item.notify == 1) util.removeNotify(true) else util.addNotify(SpUtils.getInt("DRUG_KEEP_DAY", 5), true)
        item.notify = 1 - item.notify
        timeAdapter.notifyItemChanged(timeAdapter.data.indexOf(item))
        lifecycleScope.launch(Dispatchers.IO) { DatabaseManager.drugDb().dao().update(item) }
    }

    fun onBackClick() {
        mActivity.finish()
    }
}
