/*
 * Bottom-tab host. onCreate chooses the tool tab list or the walk tab list and adds one
 * equal-width label per tab. selectTab shows the chosen fragment and hides the others. Fragments
 * are created on first selection and found again by a tag built from the tab index. The selected
 * index lives in a companion field, so the next onCreate reuses it. onNewIntent can switch tabs by
 * title.
 */
package com.garrilix.walk.home.activity

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import com.garrilix.answer.mvvm.ui.fragment.AnswerHomeFragment
import com.bramelix.qcjb.tool.ui.fragment.ToolMainMusicFragment
import com.bramelix.qcjb.tool.ui.fragment.ToolMainStepFragment
import com.bramelix.qcjb.tool.ui.fragment.ToolMainUserFragment
import com.garrilix.common.app.AppContext
import com.garrilix.common.utils.ToastUtils
import com.garrilix.walk.R
import com.garrilix.walk.home.fragment.WithdrawTabFragment

/**
 * 首页：审核模式下是工具页签，否则是走路首页和答题首页。
 */
class HomeActivity : AppCompatActivity() {

    /**
     * create runs only when no fragment with this tab's tag exists yet.
     */
    private class Tab(val title: String, val create: () -> Fragment)

    private lateinit var tabs: List<Tab>
    private lateinit var tabBar: LinearLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        tabBar = findViewById<LinearLayout>(R.id.home_tabs)!!
        tabs = if (AppContext.instance.isReviewMode()) toolTabs() else walkTabs()
        tabs.forEachIndexed { index, tab ->
            tabBar.addView(TextView(this).apply {
                text = tab.title
                gravity = Gravity.CENTER
                setOnClickListener { selectTab(index) }
            }, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f))
        }
        // The stored index is clamped to the list; for example, 5 with three tabs gives 2.
        if (tabs.isNotEmpty()) selectTab(currentTab.coerceIn(0, tabs.size - 1))
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // An unknown title only shows a "not yet open" toast, and the current tab stays.
        intent.getStringExtra(EXTRA_TAB)?.let { if (!selectTab(it)) ToastUtils.show("${it}即将开放") }
    }

    /** 切到标题为 [title] 的页签，没有这个页签时返回 false */
    fun selectTab(title: String): Boolean {
        val index = tabs.indexOfFirst { it.title == title }
        if (index >= 0) selectTab(index)
        return index >= 0
    }

    private fun toolTabs(): List<Tab> =
        listOf(Tab("运动") { ToolMainStepFragment() }, Tab("音乐") { ToolMainMusicFragment() }, Tab("我的") { ToolMainUserFragment() })

    private fun walkTabs(): List<Tab> = listOf(
        Tab("走路") { WalkHomeFragment() },
        Tab("答题") { AnswerHomeFragment() },
        Tab("提现") { WithdrawTabFragment() },
    )

    fun selectTab(index: Int) {
        // When again is true, showing the already selected fragment is skipped, but the other tabs
        // are still hidden and the labels recolored.
        val again = index == currentTab
        currentTab = index
        val tag = "home_tab_$index"
        val fm = supportFragmentManager
        val transaction = fm.beginTransaction()
        // Every other fragment is hidden and capped at STARTED, so only the visible tab can reach
        // RESUMED.
        fm.fragments.forEach { if (it.tag != tag) { transaction.hide(it).setMaxLifecycle(it, Lifecycle.State.STARTED); it.userVisibleHint = false } }
        val shown = fm.findFragmentByTag(tag)
        // On the first visit, the tab's factory creates the fragment under the tag
        // home_tab_<index>. A fragment already found by its tag is shown and allowed to resume.
        if (shown == null) transaction.add(R.id.home_container, tabs[index].create(), tag)
        else if (!again) { transaction.show(shown).setMaxLifecycle(shown, Lifecycle.State.RESUMED); shown.userVisibleHint = true }
        // commitAllowingStateLoss lets a switch that arrives after state saving, such as one from
        // onNewIntent, go through instead of throwing.
        transaction.commitAllowingStateLoss()
        for (i in 0 until tabBar.childCount) {
            (tabBar.getChildAt(i) as TextView).setTextColor(
                ContextCompat.getColor(this, if (i == index) R.color.colorPrimary else R.color.tab_text)
            )
        }
    }

    companion object {
        const val EXTRA_TAB = "home_tab"
        /**
         * Static, so it outlives any single activity and is shared by every HomeActivity in the
         * process.
         */
        var currentTab = 0
    }
}
