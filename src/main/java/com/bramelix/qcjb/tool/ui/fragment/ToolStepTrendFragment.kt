/*
 * Shows up to seven days of step counts as a chart, three summary values and a one-column list.
 * The counts come from a JSON list stored in SpUtils under KEY_DAY_INFO_STEP_LIST. initView binds
 * the view model and sets up the title bar and the RecyclerView. initData then parses the list and
 * fills three seven-slot field arrays, with entry 0 in the last slot. It pushes those arrays to
 * the chart, the view model and the adapter.
 */
package com.bramelix.qcjb.tool.ui.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.hjq.bar.OnTitleBarListener
import com.garrilix.common.model.walk.ToolStepTrendModel
import com.garrilix.common.utils.StepFormatUtils
import com.garrilix.mvvm.base.BaseDbFragment
import com.garrilix.mvvm.ext.init
import com.today.step.lib.TodayStepData
import com.today.step.lib.RunUtil
import com.bramelix.qcjb.R
import com.bramelix.qcjb.databinding.ToolFragmentStepTrendBinding
import com.bramelix.qcjb.tool.ui.adapter.ToolStepTrendAdapter
import com.bramelix.qcjb.tool.viewmodel.ToolStepTrendViewModel
import java.util.Date
import unnamed.DateUtils
import unnamed.SpUtils

class ToolStepTrendFragment : BaseDbFragment<ToolStepTrendViewModel, ToolFragmentStepTrendBinding>() {

    /**
     * Seven slots ordered oldest at index 0 to newest at index 6. Slots that the stored list does
     * not reach keep 0.
     */
    private var stepCounts = intArrayOf(0, 0, 0, 0, 0, 0, 0)
    /**
     * Date label per slot. A loaded slot gets MM.dd text, or the 今天 literal when its date matches
     * the current date.
     */
    private var dates = arrayOf("00.00", "00.00", "00.00", "00.00", "00.00", "00.00", "今天")
    /**
     * Weekday label per slot, taken from DateUtils.getWeek. These labels, not dates, go to the
     * chart.
     */
    private var weeks = arrayOf("00.00", "00.00", "00.00", "00.00", "00.00", "00.00", "今天")

    private val stepTrendAdapter by lazy { ToolStepTrendAdapter() }

    override fun layoutId(): Int {
        return R.layout.tool_fragment_step_trend
    }

    override fun initView(savedInstanceState: Bundle?) {
        mDatabind.setViewModel(mViewModel)
        mDatabind.titleBarBinding.titleBar.setTitle("步数趋势")
        // Only the left button does anything: it finishes the host activity.
        mDatabind.titleBarBinding.titleBar.setOnTitleBarListener(object : OnTitleBarListener {
            override fun onTitleClick(view: View?) {
            }

            override fun onLeftClick(view: View?) {
                activity?.finish()
            }

            override fun onRightClick(view: View?) {
            }

        })
        setupRecyclerView()
    }

    override fun initData() {
        var stepListJson = SpUtils.getString("KEY_DAY_INFO_STEP_LIST","")
        // A missing or empty stored string gives an empty list. Every slot then keeps its
        // placeholder, and total stays 0.
        val dayList: List<TodayStepData> = if(TextUtils.isEmpty(stepListJson)){
            ArrayList()
        }else{
            val gson = Gson()
            gson.fromJson(
                (stepListJson),
                object : TypeToken<List<TodayStepData>?>() {}.type
            )
        }

        //计算周数据
        var total = 0
        var dayTotal = 0
        // total adds only the first seven entries, the same ones the chart shows. For example,
        // with a 10-entry list, entries 0 to 6 are summed and 7 to 9 are ignored.
        for (data in dayList) {
            dayTotal++
            if(dayTotal<=stepCounts.size){
                total += data.step.toInt()
            }
        }

        for ((index,data) in dayList.withIndex()) {
            if (index<stepCounts.size){
                // Reverse mapping: index 0 goes to slot 6 and index 6 goes to slot 0.
                stepCounts[stepCounts.size-1-index] = data.step.toInt()
                // The current-day check compares only MM.dd strings, built for both sides with the
                // same pattern.
                val dToday = DateUtils.format(Date(),"MM.dd")
                // data.today is parsed with DateUtils.DATE_FORMAT, and the parsed date feeds both
                // the MM.dd label and the weekday.
                val dateTime = DateUtils.parse(data.today,DateUtils.DATE_FORMAT)
                val date = DateUtils.format(dateTime,"MM.dd")
                val week = DateUtils.getWeek(dateTime)
                if (dToday == date){
                    dates[stepCounts.size-1-index] = "今天"
                }else{
                    dates[stepCounts.size-1-index] = date
                }
                weeks[stepCounts.size-1-index] = week
            }
        }
        // stepCounts is passed as both of the first two arguments, with weeks as labels. refresh
        // is called only after setData.
        mDatabind.chartView.setData(stepCounts, stepCounts, weeks)
        mDatabind.chartView.refresh()

        // All three summaries come from the same seven-entry total. Calories are truncated by
        // toInt, and distance is formatted by StepFormatUtils.
        mViewModel.getStepLiveData().value = total.toString()
        mViewModel.getTrendLiveData().value = RunUtil.getCalorieByStep(total).toInt().toString()
        mViewModel.getTextLiveData().value = StepFormatUtils.format(RunUtil.getDistanceByStep(total))
        val stepTrendModelList = arrayListOf<ToolStepTrendModel>()
        // One row per slot, oldest to newest, so row order matches the chart.
        for (index in dates.indices) {
            stepTrendModelList.add(ToolStepTrendModel(date = dates[index], week = weeks[index]))
        }
        val stepTrendList = stepTrendModelList.toMutableList()
        if (dayList.isNotEmpty()){
            // Step numbers go in reverse like the slots above, so dayList[0] lands in the last row.
            // The loop stops past the end of dayList, and the remaining rows keep no step number.
            for (index in dates.indices) {
                if (dayList.size > index){
                    stepTrendList[dates.size-1-index].setStepNum(dayList[index].step.toInt())
                }else{
                    break
                }
            }

        }
        getStepTrendAdapter().setList(stepTrendList)
    }

    @JvmName("trendAdapter") private fun getStepTrendAdapter() = stepTrendAdapter

    private fun setupRecyclerView(){
        // A GridLayoutManager with span count 1 lays rows out in a single column. initView
        // attaches the adapter here before initData fills it.
        mDatabind.rvStepTrend.init(GridLayoutManager(context,1),getStepTrendAdapter(),false)
    }
}
