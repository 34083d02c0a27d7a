/*
 * Drives the "我的" tab of HomeActivity under Robolectric against a test server started fresh for
 * each test, with a user already logged in. Each test seeds step history through the stored day
 * list in SpUtils (KEY_DAY_INFO_STEP_LIST) or through the server's per-day step records. It then
 * opens the tab through the real tab bar and checks profile texts, medal states, saved links, menu
 * routing and the medal list. openMineTab blocks until the menu grid, medal row and avatar have
 * all arrived, so later assertions do not race the asynchronous loads.
 */
package com.bramelix.qcjb.tool

import android.view.ViewGroup
import android.widget.TextView
import com.bramelix.qcjb.R
import com.bramelix.qcjb.ScreenUtil
import com.bramelix.qcjb.TestServer
import com.bramelix.qcjb.tool.dialog.MovingTargetDialog
import com.bramelix.qcjb.tool.ui.fragment.ToolAboutUsFragment
import com.bramelix.qcjb.tool.ui.fragment.ToolBMICalculatorFragment
import com.bramelix.qcjb.tool.ui.fragment.ToolMainUserFragment
import com.bramelix.qcjb.tool.ui.fragment.ToolMedalListFragment
import com.bramelix.qcjb.tool.ui.fragment.ToolSettingFragment
import com.garrilix.common.bean.AppConfigBean
import com.garrilix.common.webview.WebViewActivity
import com.garrilix.walk.home.activity.HomeActivity
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.today.step.lib.TodayStepData
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.ApiServer
import server.State
import server.ToolStepApi
import unnamed.AppConfigHolder
import unnamed.SpUtils
import unnamed.UserManager

@RunWith(RobolectricTestRunner::class)
class ToolMainUserFragmentTest {

    private lateinit var server: ApiServer
    private lateinit var user: State.User

    @Before
    fun setUp() {
        server = TestServer.start()
        // A default AppConfigBean is installed before any screen reads the config.
        AppConfigHolder.config = AppConfigBean()
        // The user is created in the server state first, and its id and token are then stored in
        // UserManager, so the fragment's requests resolve to this user.
        user = server.state.login("device-1")
        UserManager.getInstance().saveUserInfo(user.id, user.token)
    }

    @After
    fun tearDown() = server.stop()

    /** the server has recorded these steps for the user today */
    private fun recordSteps(steps: Int) =
        ToolStepApi.stepDays(user).add("2026-12-16", JsonObject().apply { addProperty("steps", steps) })

    /**
     * Finds the tab by its label rather than its index. It then polls the main looper until the
     * fragment exists and its asynchronous content is in: 8 menu items, 4 medals and a non-null
     * avatar URL. The fragment is looked up again on each poll because it may not exist on the
     * first check.
     */
    private fun openMineTab(): Pair<HomeActivity, ToolMainUserFragment> {
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val tabs = home.findViewById<ViewGroup>(com.garrilix.walk.R.id.home_tabs)!!
        (0 until tabs.childCount).map { tabs.getChildAt(it) as TextView }.first { it.text == "我的" }.performClick()
        lateinit var mine: ToolMainUserFragment
        TestServer.awaitMain("mine tab") {
            mine = home.supportFragmentManager.fragments.filterIsInstance<ToolMainUserFragment>().single()
            mine.mDatabind.rvWalkUser.childCount == 8 && mine.mDatabind.rvMedalUser.childCount == 4 &&
                mine.mViewModel.getAvatarUrl().value != null
        }
        return home to mine
    }

    /**
     * Matches a menu item by its label, clicks it and drains the main looper, so the navigation it
     * triggers has started before the caller inspects it.
     */
    private fun clickMenu(mine: ToolMainUserFragment, text: String) {
        val grid = mine.mDatabind.rvWalkUser
        (0 until grid.childCount).map { grid.getChildAt(it) }.first { (it as TextView).text == text }.performClick()
        ToolScreens.idle()
    }

    @Test
    fun profileWeekStatsMedalsAndLinks() {
        // Eight stored days of 1000 steps each, dated 12-16 back to 12-09. The expected week total
        // of 7000 below shows that only seven of them are counted.
        SpUtils.putString("KEY_DAY_INFO_STEP_LIST", Gson().toJson(List(8) { TodayStepData("2026-12-${16 - it}", 1000) }))
        // With 12000 recorded steps, only the first of the four medals is expected to be selected.
        recordSteps(12000)
        val (home, mine) = openMineTab()
        val texts = ScreenUtil.visibleTexts(mine.requireView())
        // These are the first six visible texts in order, and "7000" is the week total from the
        // stored days.
        assertEquals(listOf("游客", "ID: ${user.id}", "运动目标", "7000", "261", "4.20"), texts.take(6))
        val medals = mine.mDatabind.rvMedalUser
        assertEquals(listOf(true, false, false, false), (0 until 4).map { medals.getChildAt(it).findViewById<android.view.View>(R.id.ivMedal)!!.isSelected })
        // The avatar must be the seed value served by the test server.
        val seed = server.state.seed.getAsJsonObject("tool_user")
        assertEquals(seed.get("avatar").asString, mine.mViewModel.getAvatarUrl().value)
        // Once the screen has loaded, these links are expected to be stored in SpUtils under the
        // Chinese keys shown.
        assertEquals("https://tool.example.com/third-sdk.html", SpUtils.getString("第三方SDK列表"))
        assertEquals("https://tool.example.com/cancel-account.html", SpUtils.getString("注销"))
        ToolScreens.click(mine.requireView(), R.id.tvTarget)
        assertTrue(ToolScreens.popup(home) is MovingTargetDialog)
    }

    @Test
    fun weekStatsCatchUpWhenTheTabIsShownAgain() {
        val (home, mine) = openMineTab()
        // The week total is read when the tab is shown. Switching away, replacing the stored list
        // and switching back must refresh it, so visible text 3, the week total, becomes 2000.
        home.selectTab("运动")
        SpUtils.putString("KEY_DAY_INFO_STEP_LIST", Gson().toJson(listOf(TodayStepData("2026-12-16", 2000))))
        home.selectTab("我的")
        ToolScreens.idle()
        assertEquals("2000", ScreenUtil.visibleTexts(mine.requireView())[3])
    }

    @Test
    fun menuRoutesOnItemText() {
        val (home, mine) = openMineTab()
        clickMenu(mine, "设置")
        assertTrue(ToolScreens.openedFragment(home) is ToolSettingFragment)
        clickMenu(mine, "体重指数")
        assertTrue(ToolScreens.openedFragment(home) is ToolBMICalculatorFragment)
        clickMenu(mine, "关于我们")
        assertTrue(ToolScreens.openedFragment(home) is ToolAboutUsFragment)
        clickMenu(mine, "在线客服")
        val web = shadowOf(home).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, web.component!!.className)
        assertEquals("https://tool.example.com/service.html", web.getStringExtra("Url"))
    }

    @Test
    fun medalListSplitsGotAndNotGotByRecordedSteps() {
        recordSteps(60000)
        val (home, mine) = openMineTab()
        ToolScreens.click(mine.requireView(), R.id.tvMedalAll)
        val list = ToolScreens.openedFragment(home) as ToolMedalListFragment
        // Skips the list screen's first four visible texts and keeps every other remaining one as
        // a medal name.
        val names = { ScreenUtil.visibleTexts(list.requireView()).drop(4).filterIndexed { i, _ -> i % 2 == 0 } }
        // With 60000 recorded steps, the got tab must hold the first two medals. The check is
        // polled because the list loads asynchronously.
        TestServer.awaitMain("got medals") { names() == listOf("初出茅庐", "健步如飞") }
        // Switching to the not-got tab must show the remaining two medals.
        ToolScreens.click(list.requireView(), R.id.tvNotGot)
        assertEquals(listOf("行者无疆", "百万步王"), names())
    }
}
