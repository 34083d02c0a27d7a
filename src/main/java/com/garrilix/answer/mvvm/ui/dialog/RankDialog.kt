/*
 * Shows a ranking popup with two views of one view-model response: type 0 is the level ranking and
 * any other value is the gold ranking. onCreate binds the layout, wires the handlers, observes
 * mVm.rankData and calls fetchRank("2"). Every emitted response is rendered with the current
 * binding.type. Switching type re-renders the cached response, and fetches only when no response
 * has arrived yet. The top three entries fill the first, second and third header views, and the
 * remaining entries go to the adapter. Pull-to-refresh and reloadData both refetch.
 */
package com.garrilix.answer.mvvm.ui.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.text.Html
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import com.garrilix.answer.R
import com.garrilix.answer.databinding.DialogRankBinding
import com.garrilix.answer.mvvm.ui.adapter.RankAdapter
import com.garrilix.answer.mvvm.ui.customview.FirstThreeView
import com.garrilix.answer.mvvm.ui.dialog.base.BaseCenterPopupView
import com.garrilix.answer.mvvm.viewmodel.AnswerHomeViewModel
import com.garrilix.common.bean.qcjb.RankBean
import com.garrilix.common.decoration.LinearSpacingItemDecoration
import com.garrilix.common.network.DataReloadable
import com.garrilix.common.network.NetworkResponse
import com.garrilix.common.network.Status
import me.hgj.jetpackmvvm.ext.view.gone
import me.hgj.jetpackmvvm.ext.view.visible
import unnamed.SizeUtils

@SuppressLint("ViewConstructor")
class RankDialog(mContext: Context, private val mVm: AnswerHomeViewModel) : BaseCenterPopupView(mContext), DataReloadable {

    private var binding: DialogRankBinding? = null
    private val rankAdapter by lazy { RankAdapter() }

    private fun getData() {
        mVm.fetchRank("2")
    }

    /**
     * Removes the entries already shown in the header. For example, five entries give the 4th and
     * 5th, while three or fewer give an empty list.
     */
    private fun skipTopThree(list: List<RankBean.Result.RankItemBean>?): List<RankBean.Result.RankItemBean> {
        return if (list != null && list.size > 3) {
            list.subList(3, list.size)
        } else {
            emptyList()
        }
    }

    private fun observeRankData() {
        // Observed with the dialog as lifecycle owner, so updates follow the popup's lifecycle.
        mVm.rankData.observe(this, ::onRankChanged)
    }

    private fun onRankChanged(response: NetworkResponse<RankBean.Result>) {
        // The refresh spinner stops on every status, not only on success.
        binding?.refreshLayout?.isRefreshing = false
        handleRankResult(binding?.type ?: 0, response)
    }

    private fun initRecyclerView() {
        binding?.rvRank?.run {
            layoutManager = LinearLayoutManager(context)
            addItemDecoration(LinearSpacingItemDecoration(SizeUtils.dp(8), 0, false))
            adapter = rankAdapter
        }
    }

    private fun switchRankType(rankType: Int) {
        if (binding?.type == rankType) {
            return
        }
        this.binding?.type = rankType
        // One response carries both level_list and gold_list, so a type switch only re-renders. A
        // null value means no response has arrived yet, and the observer renders it once it does.
        val rankData = mVm.rankData.value
        if (rankData == null) {
            getData()
            return
        }
        handleRankResult(binding?.type ?: 0, rankData)
    }

    /**
     * rankType 0 means the level ranking and any other value the gold ranking. Only SUCCESS
     * updates the views; other statuses reach the layout only through binding.response.
     */
    private fun handleRankResult(rankType: Int, response: NetworkResponse<RankBean.Result>) {
        // Set before the status check so the layout can react to non-success statuses too.
        binding?.response = response
        when (response.status) {
            Status.SUCCESS -> {
                val rankResult = response.data
                binding?.run {
                    if (rankType == 0) {
                        setUserRank(rankResult?.level_user_rank)
                        tvMyRank.text = rankResult?.level_user_rank?.guan
                    } else {
                        setUserRank(rankResult?.user_gold_rank)
                        // When gold is missing, the amount is blank before 元.
                        tvMyRank.text = Html.fromHtml("已获<font color='#F0393A'>${rankResult?.user_gold_rank?.gold ?: ""}元</font>")
                    }
                }

                val rankList = if (rankType == 0) rankResult?.level_list else rankResult?.gold_list
                if (rankList.isNullOrEmpty()) {
                    binding?.run {
                        gpRank.gone()
                        tvNoData.visible()
                    }
                    // An empty list resets the adapter to type 0, whatever type is selected.
                    rankAdapter.setRankType(0)
                    rankAdapter.setItems(emptyList())
                } else {
                    binding?.run {
                        gpRank.visible()
                        tvNoData.gone()
                    }
                    rankAdapter.setRankType(rankType)
                    // Both branches pick the same list as rankList above, minus the top three.
                    rankAdapter.setItems(if (rankType == 0) skipTopThree(rankResult?.level_list) else skipTopThree(rankResult?.gold_list))
                    bindTopThree(binding?.type ?: 0, rankResult?.level_list, rankResult?.gold_list)
                }
            }
            else -> {}
        }
    }

    /**
     * Each header slot is bound only when the list reaches that position. With two entries, the
     * third slot is shown empty.
     */
    private fun bindTopThree(type: Int, levelList: List<RankBean.Result.RankItemBean>?, goldList: List<RankBean.Result.RankItemBean>?) {
        val list = if (type == 0) levelList else goldList
        if (!list.isNullOrEmpty()) {
            // Position 0 is bound only for a non-empty list. Positions 1 and 2 go through
            // getOrNull, so a missing entry binds a null item.
            bindTopItem(type, binding?.first, list[0])
        }
        bindTopItem(type, binding?.second, list?.getOrNull(1))
        bindTopItem(type, binding?.third, list?.getOrNull(2))
    }

    private fun bindTopItem(type: Int, view: FirstThreeView?, item: RankBean.Result.RankItemBean?) {
        view?.run {
            setHeadImg(item?.pic ?: "")
            setName(item?.uname ?: "暂无名字")
            // A null item yields an empty pass text in either mode. Only a present item in gold
            // mode gets the HTML amount string, for example gold "5" gives the 5元 markup.
            val passText = if (type == 0 || item == null) item?.guan ?: "" else {
                "已获<font color='#F0393A'>${item?.gold ?: ""}元</font>"
            }
            setPass(passText)
        }
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_rank
    }

    override fun onCreate() {
        super.onCreate()
        binding = DataBindingUtil.bind(popupImplView)
        binding?.let {
            // The dialog itself is the handler and, as DataReloadable, exposes reloadData to the
            // layout.
            it.handler = this@RankDialog
            it.type = 0
            it.viewModel = mVm
            it.clickHandler = RankClickHandler()
            it.refreshLayout.setOnRefreshListener {
                getData()
                // Forces the spinner off after 4000 ms in case no response arrives to stop it
                // earlier.
                it.root.postDelayed({ it.refreshLayout.isRefreshing = false }, 4000)
            }
        }
        initRecyclerView()
        observeRankData()
        getData()
    }

    override fun reloadData() {
        getData()
    }

    inner class RankClickHandler {
        fun onPlayClick() {
            // Play switches to the gold ranking (1), and skip switches back to the level ranking
            // (0).
            switchRankType(1)
        }

        fun onCloseClick() {
            dismiss()
        }

        fun onSkipClick() {
            switchRankType(0)
        }
    }
}
