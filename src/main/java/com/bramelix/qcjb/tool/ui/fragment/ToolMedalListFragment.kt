package com.bramelix.qcjb.tool.ui.fragment

import android.os.Bundle
import android.view.View
import com.bramelix.qcjb.R
import com.bramelix.qcjb.databinding.ToolFragmentMedalListBinding
import com.bramelix.qcjb.tool.viewmodel.ToolMedalListViewModel
import com.garrilix.mvvm.base.BaseDbFragment
import com.hjq.bar.OnTitleBarListener

/**
 * 我的勋章：已获得 / 未获得 两页
 */
class ToolMedalListFragment : BaseDbFragment<ToolMedalListViewModel, ToolFragmentMedalListBinding>() {
    /** 1 已获得，0 未获得（与 ToolMedalDetailListFragment 的 type 一致） */
    private var type = 1

    override fun layoutId(): Int = R.layout.tool_fragment_medal_list

    override fun initView(savedInstanceState: Bundle?) {
        mDatabind.titleBarLayout.titleBar.title = "我的勋章"
        mDatabind.titleBarLayout.titleBar.setOnTitleBarListener(object : OnTitleBarListener {
            override fun onLeftClick(view: View?) {
                activity?.finish()
            }
        })
        mDatabind.tvGot.setOnClickListener { showType(1) }
        mDatabind.tvNotGot.setOnClickListener { showType(0) }
    }

    override fun createObserver() {
        mViewModel.medalResult.observe(viewLifecycleOwner) { showType(type) }
    }

    override fun initData() {
        mViewModel.requestMyMedal()
    }

    private fun showType(type: Int) {
        this.type = type
        mDatabind.tvGot.isSelected = type == 1
        mDatabind.tvNotGot.isSelected = type == 0
        val result = mViewModel.medalResult.value ?: return
        childFragmentManager.beginTransaction()
            .replace(R.id.flMedalList, ToolMedalDetailListFragment.newInstance(type, result)).commit()
    }
}
