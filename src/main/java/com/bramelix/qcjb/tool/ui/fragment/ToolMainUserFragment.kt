/*
 * Shows the tool user screen: a spacer under the status bar, a four-column grid of menu entries, a
 * horizontal strip of medals and the week's step totals. initData asks the view model for user
 * info, menu entries and medals. The observers set up in createObserver fill the two adapters from
 * those results and reload the avatar whenever the about list changes. Each resume recomputes the
 * week's steps, calories and distance from the step history saved through SpUtils and writes them
 * into view model fields. Menu taps are routed by the entry's text, and ClickHandler opens the
 * medal list or the target dialog.
 */
package com.bramelix.qcjb.tool.ui.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.garrilix.common.model.walk.ToolMainUserMoreModel
import com.garrilix.common.model.walk.ToolMedalListModel
import com.garrilix.common.utils.StepFormatUtils
import com.garrilix.common.webview.WebViewActivity
import com.garrilix.mvvm.base.BaseDbFragment
import com.garrilix.mvvm.ext.init
import com.garrilix.mvvm.ui.BaseReplaceFragmentActivity
import com.lxj.xpopup.XPopup
import com.today.step.lib.TodayStepData
import com.today.step.lib.RunUtil
import com.bramelix.qcjb.R
import com.bramelix.qcjb.databinding.ToolFragmentMainUserBinding
import com.bramelix.qcjb.tool.dialog.MovingTargetDialog
import com.bramelix.qcjb.tool.ui.adapter.ToolMedalUserAdapter
import com.bramelix.qcjb.tool.ui.adapter.ToolUserMoreAdapter
import com.bramelix.qcjb.tool.viewmodel.ToolMainUserViewModel
import unnamed.DialogActionListener
import unnamed.ImageLoadUtils
import unnamed.SpUtils
import unnamed.StatusBarUtils
import unnamed.ViewSizeUtils

class ToolMainUserFragment : BaseDbFragment<ToolMainUserViewModel, ToolFragmentMainUserBinding>() {
    override fun layoutId(): Int = R.layout.tool_fragment_main_user

    /**
     * Both adapters are created lazily on first use, so setupRecyclerViews and the observers work
     * on the same instances.
     */
    private val userMoreAdapter: ToolUserMoreAdapter by lazy { ToolUserMoreAdapter() }
    private val medalUserAdapter: ToolMedalUserAdapter by lazy { ToolMedalUserAdapter(R.layout.tool_item_medal_user) }

    override fun createObserver() {
        super.createObserver()
        // A new aboutList value triggers an avatar reload, which reads the current avatarUrl
        // rather than the emitted list.
        mViewModel.getAboutList().observe(viewLifecycleOwner) {
            loadUserHead()
        }
        mViewModel.getMoreUserInfo().observe(viewLifecycleOwner) {
            applyMoreResult(it)
        }
        mViewModel.getMedalResult().observe(viewLifecycleOwner) {
            applyMedalResult(it)
        }
    }

    override fun initData() {
        // The three requests run independently, and their results arrive only through the
        // observers registered in createObserver.
        mViewModel.requestToolUser()
        mViewModel.requestToolUserMore()
        mViewModel.requestMyMedal()
    }

    override fun initView(savedInstanceState: Bundle?) {
        mDatabind.click = ClickHandler()
        mDatabind.viewModel = mViewModel
        // Makes the status bar translucent and gives flTranslucent the bar's height; both steps
        // are skipped when the fragment has no activity.
        activity?.let { act ->
            StatusBarUtils.setTranslucent(act)
            ViewSizeUtils.setHeight(
                mDatabind.flTranslucent,
                StatusBarUtils.getStatusBarHeight(act),
            )
        }
        setupRecyclerViews()
    }

    private fun setupRecyclerViews() {
        /**更多菜单布局*/
        mDatabind.rvWalkUser.init(GridLayoutManager(context, 4), userMoreAdapter, false)
        // The position indexes the list last passed to setList, which is the list the adapter's
        // data holds at click time.
        userMoreAdapter.setOnItemClickListener { _, _, position ->
            onMoreItemClick(userMoreAdapter, position)
        }

        /** 勋章框布局 */
        mDatabind.rvMedalUser.init(
            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false),
            medalUserAdapter,
            false,
        )
    }

    private fun onMoreItemClick(adapter: ToolUserMoreAdapter, position: Int) {
        val text = adapter.data[position].text
        // Entries are matched on their exact display text, so any other text does nothing. Only
        // the online service entry reads the item's url, which it opens in WebViewActivity.
        when (text) {
            "步数趋势" -> BaseReplaceFragmentActivity.startFragment(ToolStepTrendFragment(), activity)
            "运动计时" -> BaseReplaceFragmentActivity.startFragment(ToolSportsTypeFragment(), activity)
            "体重指数" -> BaseReplaceFragmentActivity.startFragment(ToolBMICalculatorFragment(), activity)
            "关于我们" -> BaseReplaceFragmentActivity.startFragment(ToolAboutUsFragment(), activity)
            "设置" -> BaseReplaceFragmentActivity.startFragment(ToolSettingFragment(), activity)
            "喝水提醒" -> BaseReplaceFragmentActivity.startFragment(ToolDWNotifyFragment(), activity)
            "用药提醒" -> BaseReplaceFragmentActivity.startFragment(ToolDrugNotifyFragment(), activity)
            "在线客服" -> WebViewActivity.launch(
                activity,
                adapter.data[position].url,
                "在线客服",
                false,
            )
        }
    }

    private fun applyMoreResult(result: ToolMainUserMoreModel.Result?) {
        // A null result leaves the current menu in place rather than clearing it.
        result ?: return
        userMoreAdapter.setList(result.aboutList)
    }

    private fun applyMedalResult(result: ToolMedalListModel.Result) {
        // The whole medal strip is replaced with the result's list.
        medalUserAdapter.setList(result.list)
    }

    /**
     * 统计最近七天的步数并更新显示
     */
    private fun updateStepStats() {
        // The history is a JSON array of TodayStepData stored under this key. A missing or empty
        // value gives an empty list and a week total of 0.
        val source = SpUtils.getString("KEY_DAY_INFO_STEP_LIST", "")
        val dayList: List<TodayStepData> = if (!TextUtils.isEmpty(source)) {
            Gson().fromJson(
                source,
                object : TypeToken<List<TodayStepData>>() {}.type,
            )
        } else {
            mutableListOf()
        }
        var totalStep = 0
        dayList.forEachIndexed { index, item ->
            if (index + 1 <= 7) {
                totalStep += item.step.toInt()
            }
        }
        // The total is published as a string. Calories and distance are both derived from the same
        // total through RunUtil, and calories are cut to a whole number by toInt.
        mViewModel.getWeekSteps().value = totalStep.toString()
        mViewModel.getWeekCalories().value = RunUtil.getCalorieByStep(totalStep).toInt().toString()
        mViewModel.getWeekDistance().value = StepFormatUtils.format(
            RunUtil.getDistanceByStep(
                totalStep,
            ),
        )
    }

    /**
     * 显示运动目标弹窗
     */
    private fun showMovingTargetDialog() {
        XPopup.Builder(context)
            .asCustom(
                MovingTargetDialog(mActivity, object : DialogActionListener {
                    override fun onCancel() {
                    }

                    override fun onConfirm() {
                    }
                }),
            )
            .show()
    }

    /**
     * 加载用户头像
     */
    private fun loadUserHead() {
        // With no avatarUrl value yet, no image is loaded and the current avatar stays.
        mViewModel.getAvatarUrl().value?.let { avatar ->
            ImageLoadUtils.loadImage(
                activity,
                avatar,
                mDatabind.ivToolUserHead,
            )
        }
    }

    /**
     * Set as the binding's click variable in initView, so the layout can call these handlers.
     */
    inner class ClickHandler {

        fun onMedalListClick() {
            BaseReplaceFragmentActivity.startFragment(ToolMedalListFragment(), activity)
        }

        fun onTargetClick() {
            showMovingTargetDialog()
        }
    }

    /**
     * The week totals are recomputed on every resume, so they reflect step data saved while the
     * screen was in the background.
     */
    override fun onResume() {
        super.onResume()
        updateStepStats()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
