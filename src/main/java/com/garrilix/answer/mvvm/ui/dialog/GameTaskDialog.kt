/*
 * Shows a bottom popup with two tabs of game tasks, loads each tab's list through
 * AnswerHomeViewModel and renders it in a RecyclerView. Loaded lists are cached in the view
 * model's taskListMap, keyed by tab type, so switching tabs can reuse them instead of requesting
 * again. A row's button either leaves the popup through one of the callbacks or claims the task
 * with takeTask. The claim result then marks the task as status 2 in both the adapter and the
 * cache, shows a toast and tells the caller whether claimable tasks remain.
 */
package com.garrilix.answer.mvvm.ui.dialog

import android.annotation.SuppressLint
import android.content.Context
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import com.garrilix.answer.R
import com.garrilix.answer.databinding.DialogGameTaskBinding
import com.garrilix.answer.mvvm.ui.adapter.GameTaskAdapter
import com.garrilix.answer.mvvm.viewmodel.AnswerHomeViewModel
import com.garrilix.common.app.AppContext
import com.garrilix.common.bean.qcjb.GameTaskBean
import com.garrilix.common.decoration.LinearSpacingItemDecoration
import com.garrilix.common.helper.ToastHelper
import com.garrilix.common.network.DataReloadable
import com.garrilix.common.network.NetworkResponse
import com.garrilix.common.network.Status
import com.garrilix.common.utils.ClickUtils
import com.lxj.xpopup.core.BottomPopupView
import me.hgj.jetpackmvvm.ext.view.gone
import me.hgj.jetpackmvvm.ext.view.visible
import unnamed.DensityUtil
import unnamed.StatisticsManager

/**
 * 游戏任务弹框
 */
@SuppressLint("ViewConstructor")
class GameTaskDialog(
    mContext: Context,
    private val mVm: AnswerHomeViewModel,
    private val goAnswerListener: () -> Unit,
    private val goAnswerWithdraw: () -> Unit,
    private val takeSuccessListener: (Boolean) -> Unit,
    private val goSignInListener: () -> Unit,
) : BottomPopupView(mContext),DataReloadable {

    /**
     * Stays -1 until a claim is started; the claim result observer uses it to index the cached
     * list and the adapter.
     */
    private var selectedPosition = -1 //当前选中的位置
    /**
     * Holds the tab that was active when the claim started, so the result updates that tab's cache
     * even if the user has switched tabs since.
     */
    private var selectedType = 1

    /**
     * Set when a tab's cached data may be stale; the next switch to either tab then reloads and
     * clears both flags.
     */
    private var pendingTab1Refresh = false
    private var pendingTab2Refresh = false

    private val gameTaskAdapter by lazy { GameTaskAdapter() }

    private var selectedTask: GameTaskBean.Result.TaskItemBean? = null

    private var binding: DialogGameTaskBinding? = null


    override fun getImplLayoutId(): Int {
        return R.layout.dialog_game_task
    }

    /**
     * Starts true, so the first onShow loads in addition to onCreate.
     */
    private var needsDataLoad = true

    override fun onShow() {
        super.onShow()
        // A row with status 0 may have changed while the popup was hidden, so any such row forces
        // a reload on show.
        if (gameTaskAdapter.data.any { it.status == 0 }) {
            needsDataLoad = true
        }

        if(needsDataLoad){
            needsDataLoad = false
            getData()
        }
        // The tab checked here is the one not currently shown: with type 1 it inspects tab 2's
        // cache and marks tab 2 for refresh.
        val tab = if (binding?.type == 1) 2 else 1
        if (mVm.taskListMap().isNotEmpty()){
            if (mVm.taskListMap()[tab]?.any { it.status == 0 } == true) {
                if (tab == 1) pendingTab1Refresh = true else pendingTab2Refresh = true
            }
        }
    }

    override fun onCreate() {
        super.onCreate()
        // The binding is created here, so every earlier binding?. call does nothing.
        binding = DataBindingUtil.bind(popupImplView)
        binding?.apply {
            lifecycleOwner = this@GameTaskDialog
            type = 1
            viewModel = mVm
            click = TaskTabClickHandler()
            swipeRefresh.setOnRefreshListener { onRefreshSwipe(this) }
        }

        initRecyclerView()
        observeViewModel()

        getData()
    }

    private fun getData() {
        mVm.loadTaskList(binding?.type.toString())
    }

    private fun initRecyclerView() {
        binding?.recyclerView?.apply {
            layoutManager = LinearLayoutManager(context)
            addItemDecoration(LinearSpacingItemDecoration(DensityUtil.dp2px(8), 0, false))
            adapter = gameTaskAdapter
        }
        // Only the stv_btn child view is wired to the listener below.
        gameTaskAdapter.addChildClickViewIds(R.id.stv_btn)
        gameTaskAdapter.setOnItemChildClickListener { _, view, position ->
            if (!ClickUtils.canClick()){
                return@setOnItemChildClickListener
            }
            val item = gameTaskAdapter.getItem(position)
            when (view.id) {
                 R.id.stv_btn -> {
                    // Status 0 navigates away, status 1 claims, and any other status does nothing.
                    when (item.status) {
                        0 -> {
                            // Types 2, 7 and 4 open answering, 8 opens withdrawal and 1 opens
                            // sign-in; other types do nothing.
                            when (item.type) {
                                2,
                                7,
                                4 -> {
                                    dismiss()
                                    goAnswerListener.invoke()
                                }
                                8 -> {
                                    dismiss()
                                    goAnswerWithdraw.invoke()
                                }
                                1 -> {
                                    dismiss()
                                    // Sign-in can change the list, so the next onShow reloads.
                                    needsDataLoad = true
                                    goSignInListener.invoke()
                                }
                            }
                        }
                        1 -> {
                            // The task, its position and its tab are saved before the request,
                            // because the result arrives in a separate observer.
                            selectedTask = gameTaskAdapter.getItem(position)
                            selectedPosition = position
                            selectedType = binding?.type ?: 1
                            StatisticsManager.getInstance().onEvent(AppContext.taskPage, "cgtasklist_dlqbutton_click")
                            mVm.takeTask(selectedTask?.id.toString())
                        }
                    }

                }
            }
        }
    }
    private fun switchTab(type: Int) {
        // Tapping the tab that is already selected does nothing.
        if (binding?.type == type) return
        binding?.type = type
        if ((type == 1 && pendingTab1Refresh) || (type == 2 && pendingTab2Refresh)) {
            pendingTab1Refresh = false
            pendingTab2Refresh = false
            getData()
            return
        }

        val cachedList = mVm.taskListMap()[type]
        if (cachedList != null && cachedList.isNotEmpty()) {
            // Posting the cached list as a success re-runs the list observer, which then renders
            // it as if it had been loaded.
            mVm.taskListLiveData().value = NetworkResponse.success(GameTaskBean.Result(cachedList))
        } else {
            // With no cache, the list is hidden until the request answers.
            binding?.recyclerView?.gone()
            getData()
        }
    }

    private fun observeViewModel() {
        mVm.taskListLiveData().observe(this) { response ->
            binding?.apply {
                // Every response stops the swipe spinner, whatever its status.
                swipeRefresh.isRefreshing = false
                this.response = response
            }

            when (response.status) {
                Status.SUCCESS -> {
                    binding?.recyclerView?.visible()
                    val list = response.data?.taskList
                    // Each successful load replaces the cache of the tab that is active when the
                    // response arrives.
                    mVm.taskListMap()[binding?.type] = list
                    gameTaskAdapter.setList(response.data?.taskList)
                }

                Status.EMPTY -> {
                    val tab = binding?.type
                    // An EMPTY response keeps showing the tab's cached rows if it has any;
                    // otherwise the list stays as it was.
                    val cachedList = ArrayList(mVm.taskListMap()[tab] ?: emptyList())

                    if (cachedList.isNotEmpty()) {
                        gameTaskAdapter.setList(mVm.taskListMap()[tab])
                        binding?.recyclerView?.visible()
                    }
                }

                else -> {}
            }
        }

        mVm.takeResultLiveData().observe(this) { response ->
            response?.let {

                selectedTask?.let {
                    // The item is changed in place, so the adapter row object is updated too.
                    it.status = 2
                }

                // Also mark the cached entry of the tab the claim was made on as taken, so
                // switching away and back shows status 2 without a reload.
                mVm.taskListMap()[selectedType]?.let {
                    it[selectedPosition].status = 2
                }
                // 更新 adapter 对应项
                if (binding?.type == selectedType) gameTaskAdapter.setData(selectedPosition, selectedTask!!)

                // The let above skips null, so clearing the value stops the same reward from being
                // handled again.
                mVm.takeResultLiveData().value = null
                ToastHelper.show("恭喜您领了${response.red}元")

                // If rows with status 1 remain, the popup stays open and the callback gets false;
                // otherwise it closes and the callback gets true.
                if (gameTaskAdapter.data.any { it.status == 1 }){
                    takeSuccessListener.invoke(false)
                }else{
                    dismiss()
                    takeSuccessListener.invoke(true)
                }

            }
        }
    }

    private fun onRefreshSwipe(binding: DialogGameTaskBinding) {
        getData()
        // The spinner is hidden after 4000 ms even if no response arrives.
        binding.root.postDelayed({ hideRefresh(binding) }, 4000)
    }

    private fun hideRefresh(binding: DialogGameTaskBinding) {
        binding.swipeRefresh.isRefreshing = false
    }

    override fun reloadData() {
        getData()
    }

    /**
     * Bound to the layout as click; each handler selects its tab type.
     */
    inner class TaskTabClickHandler {
        fun onTab1Click() = switchTab(1)
        fun onTab2Click() = switchTab(2)
    }
}
