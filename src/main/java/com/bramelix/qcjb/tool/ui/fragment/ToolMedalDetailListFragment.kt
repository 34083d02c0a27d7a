/*
 * Shows one group of medals in a two-column grid. newInstance stores a type and a medal result in
 * the arguments, and initView reads them back. setupMedalList then splits the medals by flag:
 * those with flag "0" are shown when type is 0, and all the rest are shown for any other type.
 */
package com.bramelix.qcjb.tool.ui.fragment

import android.os.Bundle
import androidx.recyclerview.widget.GridLayoutManager
import com.garrilix.common.model.walk.ToolMedalListModel
import com.garrilix.mvvm.base.BaseDbFragment
import com.garrilix.mvvm.ext.init
import com.bramelix.qcjb.R
import com.bramelix.qcjb.databinding.ToolFragmentMedalDetailListBinding
import com.bramelix.qcjb.tool.ui.adapter.ToolMedalUserAdapter
import com.bramelix.qcjb.tool.viewmodel.ToolMedalListViewModel

class ToolMedalDetailListFragment :
    BaseDbFragment<ToolMedalListViewModel, ToolFragmentMedalDetailListBinding>() {
    private val medalUserAdapter: ToolMedalUserAdapter by lazy { ToolMedalUserAdapter(R.layout.tool_item_medal_detail_list) }
    /**
     * This stays null until initView reads the arguments; if no arguments were set, it remains
     * null and the grid stays empty.
     */
    private var medalResult: ToolMedalListModel.Result? = null
    private var type = 0

    override fun layoutId(): Int = R.layout.tool_fragment_medal_detail_list

    override fun initView(savedInstanceState: Bundle?) {
        arguments?.apply {
            // The arguments must hold a Result under DATA, as newInstance puts it there; the
            // non-null cast throws if that entry is absent.
            medalResult = getSerializable("DATA") as ToolMedalListModel.Result
            // A missing TYPE defaults to 0, which selects the medals with flag "0".
            type = getInt("TYPE", 0)
        }
        setupMedalList()
    }

    /**
     * 初始化勋章墙列表视图与数据
     */
    private fun setupMedalList() {
        /** 勋章框布局 */
        mDatabind.rvMedalDetail.init(
            GridLayoutManager(context, 2),
            medalUserAdapter,
            false,
        )
        medalResult?.let { result ->
            val list0 = mutableListOf<ToolMedalListModel.Result.MyList>()
            val list1 = mutableListOf<ToolMedalListModel.Result.MyList>()
            for (i in 0 until result.list.size) {
                // Any flag other than "0" goes to list1; for example, flags "0", "1" and "2" split
                // into one item and two items.
                when (result.list[i].flag) {
                    "0" -> {
                        list0.add(result.list[i])
                    }

                    else -> {
                        list1.add(result.list[i])
                    }
                }
            }
            if (type == 0) {
                medalUserAdapter.setList(list0)
            } else {
                medalUserAdapter.setList(list1)
            }
        }
    }

    companion object {
        /**
         * Packs the type and data under the TYPE and DATA keys that initView reads; data travels
         * as a Serializable through the Bundle.
         */
        fun newInstance(type: Int, data: ToolMedalListModel.Result): ToolMedalDetailListFragment {
            val args = Bundle()
            val fragment = ToolMedalDetailListFragment()
            args.putInt("TYPE", type)
            args.putSerializable("DATA", data)
            fragment.arguments = args
            return fragment
        }
    }
}
