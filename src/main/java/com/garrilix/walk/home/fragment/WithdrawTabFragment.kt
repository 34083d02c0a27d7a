/*
 * Hosts the withdraw tab of the home screen. The fragment builds a WechatBindPresenter in
 * onCreateView, shows the presenter's content view, and forwards onStart and onStop to it. As the
 * presenter's AnswerListener, it answers the go-earn action by switching the host activity to its
 * first tab.
 */
package com.garrilix.walk.home.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.garrilix.walk.home.activity.HomeActivity
import unnamed.AnswerListener
import unnamed.WechatBindPresenter

/** 首页的提现页签：由 WechatBindPresenter 驱动的 AnswerView */
class WithdrawTabFragment : Fragment(), AnswerListener {
    private var presenter: WechatBindPresenter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A new presenter is built each time the view is created, and it receives the saved state.
        presenter = WechatBindPresenter(requireActivity(), this).apply { onCreate(savedInstanceState) }
        return presenter?.contentView
    }

    override fun onStart() {
        super.onStart()
        presenter?.onStart()
    }

    override fun onStop() {
        // The presenter stops before the fragment's own onStop runs, the reverse of onStart.
        presenter?.onStop()
        super.onStop()
    }

    override fun onGoEarn() {
        (activity as? HomeActivity)?.selectTab(0)
    }
}
