package com.bramelix.qcjb.tool.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.bramelix.qcjb.R
import com.garrilix.mvvm.ui.BaseReplaceFragmentActivity

/**
 * 功能描述: 运动计时，选择倒计时或正计时
 */
class ToolSportsTypeFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.tool_fragment_sports_type, container, false).apply {
            findViewById<View>(R.id.tvDownTime)?.setOnClickListener {
                BaseReplaceFragmentActivity.startFragment(ToolDownTimeFragment(), activity)
            }
            findViewById<View>(R.id.tvPositiveTime)?.setOnClickListener {
                BaseReplaceFragmentActivity.startFragment(ToolPositiveTimeFragment(), activity)
            }
        }
}
