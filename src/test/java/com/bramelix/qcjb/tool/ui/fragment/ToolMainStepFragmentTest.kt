/*
 * Tests the step tab as the app starts it, from the launcher intent through HomeSplashActivity
 * into HomeActivity on tab 0. StepSensor feeds step counts, the test server receives uploads, and
 * SpUtils holds the stored day list and settings. The tests cover the dashboard numbers and
 * progress, the five-second upload poll and what stops it, and service binding across a destroyed
 * view. They also cover the notification text, the target dialog, the permission dialogs, the
 * banner, the calendar-backed water and drug reminders with their Room rows, and the trend screen.
 * Waits use TestServer.awaitMain or advance the main looper clock with idle(millis) so that timers
 * fire.
 */
package com.bramelix.qcjb.tool.ui.fragment

import android.Manifest
import android.app.Activity
import android.os.Looper
import android.provider.CalendarContract
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentTransaction
import androidx.recyclerview.widget.RecyclerView
import com.bramelix.qcjb.R
import com.bramelix.qcjb.StepSensor
import com.bramelix.qcjb.TestServer
import com.bramelix.qcjb.tool.ToolScreens
import com.bramelix.qcjb.tool.dialog.MovingTargetDialog
import com.xw.repo.BubbleSeekBar
import com.garrilix.common.model.walk.ToolStepTrendModel
import com.garrilix.common.webview.WebViewActivity
import com.garrilix.mvvm.room.manager.DatabaseManager
import com.garrilix.mvvm.ui.BaseReplaceFragmentActivity
import com.garrilix.mvvm.ui.HomeSplashActivity
import com.garrilix.walk.home.activity.HomeActivity
import com.google.gson.Gson
import com.today.step.lib.TodayStepData
import com.today.step.lib.TodayStepService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import server.ApiServer
import server.ToolStepApi
import unnamed.SpUtils
import unnamed.UserManager
import java.time.Duration
import java.time.LocalDate
import java.util.concurrent.Callable
import java.util.concurrent.Executors

@RunWith(RobolectricTestRunner::class)
class ToolMainStepFragmentTest {

    private lateinit var server: ApiServer
    /**
     * Reassigned by every openStepTab call, so after several calls it is the newest HomeActivity.
     * answerDialog and the intent checks use it.
     */
    private lateinit var home: HomeActivity

    @Before
    fun setUp() {
        server = TestServer.start()
        StepSensor.install()
        // Makes home open on the step tab, which openStepTab finds under the tag home_tab_0.
        HomeActivity.currentTab = 0
    }

    @After
    fun tearDown() = server.stop()

    private fun grant(vararg permissions: String) = shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*permissions)

    private fun openStepTab(): ToolMainStepFragment {
        val app = RuntimeEnvironment.getApplication()
        val splash = Robolectric.buildActivity(HomeSplashActivity::class.java,
            app.packageManager.getLaunchIntentForPackage(app.packageName)).setup().get()
        // Splash moves on asynchronously, so the test polls until it has started its next activity
        // and then builds HomeActivity from that intent.
        TestServer.awaitMain("home") { shadowOf(splash).peekNextStartedActivity() != null }
        home = Robolectric.buildActivity(HomeActivity::class.java, shadowOf(splash).nextStartedActivity).setup().get()
        idle()
        return home.supportFragmentManager.findFragmentByTag("home_tab_0") as ToolMainStepFragment
    }

    /**
     * commitNow runs the detach or attach, and the view lifecycle with it, before the next line.
     */
    private fun fragments(change: FragmentTransaction.() -> FragmentTransaction) = home.supportFragmentManager.beginTransaction().change().commitNow()

    /**
     * Advances the looper clock by millis plus 100 ms, so timers due exactly at millis also run.
     * With no argument, it still moves the clock 100 ms.
     */
    private fun idle(millis: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis + 100))

    private fun text(fragment: ToolMainStepFragment, id: Int) = fragment.requireView().findViewById<TextView>(id)!!.text.toString()

    /**
     * Returns null when the stored token has no user on the server or there is no record for
     * today.
     */
    private fun serverSteps(): Int? = server.state.byToken(UserManager.getInstance().getToken())?.let {
        ToolStepApi.stepDays(it).getAsJsonObject(LocalDate.now().toString())?.get("steps")?.asInt
    }

    /** 弹窗的确定 / 取消，并把系统权限框的结果交回页面 */
    private fun answerDialog(confirm: Boolean, allow: Boolean? = null) {
        ShadowDialog.getLatestDialog().findViewById<View>(if (confirm) R.id.common_confirm else R.id.common_cancel)!!.performClick()
        // With allow null, only the dialog button is clicked and no permission result is
        // delivered.
        if (allow == null) return
        val request = shadowOf(home as Activity).lastRequestedPermission
        if (allow) grant(*request.requestedPermissions)
        // Results are delivered by a direct call, so the activity's pending-request flag is
        // cleared by hand. Without this, later permission requests from the same activity would
        // not be made.
        ReflectionHelpers.setField(home, "mHasCurrentPermissionsRequest", false)
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { if (allow) 0 else -1 })
        idle()
    }

    /** Room refuses the main thread */
    private fun <T> db(query: () -> T): T = Executors.newSingleThreadExecutor().submit(Callable(query)).get()

    /**
     * Returns one "description rrule" string per event with the given title, for example "06:30
     * FREQ=DAILY".
     */
    private fun calendarEvents(title: String): List<String> =
        RuntimeEnvironment.getApplication().contentResolver.query(CalendarContract.Events.CONTENT_URI,
            arrayOf(CalendarContract.Events.DESCRIPTION, CalendarContract.Events.RRULE), "title=?", arrayOf(title), null)!!
            .use { c -> generateSequence { if (c.moveToNext()) "${c.getString(0)} ${c.getString(1)}" else null }.toList() }

    @Test
    fun sensorStepsReachDashboardAndServerEveryFiveSeconds() {
        grant(Manifest.permission.ACTIVITY_RECOGNITION)
        StepSensor.walk(1234)
        val step = openStepTab()
        TestServer.awaitMain("steps uploaded") { serverSteps() == 1234 }
        assertEquals("1234", text(step, R.id.tvSteps))
        // 1234 steps against the 6000 target is 20.57%, shown as 20 and set as progress 20f. The
        // calorie target for 6000 is 223.
        assertEquals("46", text(step, R.id.tvStepCount))
        assertEquals("20", text(step, R.id.tvUnit))
        assertEquals("目标：6000步", text(step, R.id.tvExtra2))
        assertEquals("目标：223千卡", text(step, R.id.tvExtra1))
        assertEquals(20f, step.mDatabind.progressBar.progress)

        StepSensor.walk(100)
        // 100 more steps plus 5 s of looper time brings the next upload, so the server then holds
        // 1334.
        idle(5000)
        TestServer.awaitMain("next upload") { serverSteps() == 1334 }
        assertEquals("1334", text(step, R.id.tvSteps))
        val days = Gson().fromJson(SpUtils.getString("KEY_DAY_INFO_STEP_LIST"), Array<TodayStepData>::class.java)
        // The stored day list keeps 7 days with the newest first, so index 0 is today.
        assertEquals(7, days.size)
        assertEquals(1334L, days[0].step)
        assertEquals(TodayStepService.day(0), days[0].today)
    }

    @Test
    fun progressStopsAtTheTargetAndPollingStopsWhenPhoneCountingIsOff() {
        grant(Manifest.permission.ACTIVITY_RECOGNITION)
        StepSensor.walk(9000)
        val step = openStepTab()
        TestServer.awaitMain("steps") { text(step, R.id.tvSteps) == "9000" }
        // 9000 against 6000 is 150%, which is capped at 100.
        assertEquals("100", text(step, R.id.tvUnit))

        SpUtils.putBoolean("手机计步", false)
        // After phone counting is turned off, 5 s lets the running poll see the change and stop.
        // The 500 steps walked afterwards stay hidden through another 10 s.
        idle(5000)
        StepSensor.walk(500)
        idle(10000)
        assertEquals("9000", text(step, R.id.tvSteps))

        SpUtils.putBoolean("手机计步", true)
        // Re-enabling the setting alone does not restart polling. Recreating the view through
        // detach and attach does, and the count catches up to 9500.
        fragments { detach(step) }
        fragments { attach(step) }
        TestServer.awaitMain("polling again") { text(step, R.id.tvSteps) == "9500" }
    }

    @Test
    fun aDestroyedViewIsUnboundAndNoLongerPolled() {
        grant(Manifest.permission.ACTIVITY_RECOGNITION)
        StepSensor.walk(1200)
        val step = openStepTab()
        TestServer.awaitMain("steps") { text(step, R.id.tvSteps) == "1200" }
        val old = step.mDatabind
        fragments { detach(step) }
        // Detaching destroys the view, which must unbind the step service.
        assertEquals(0, shadowOf(RuntimeEnvironment.getApplication()).boundServiceConnections.size)
        StepSensor.walk(1200)
        idle(5000)
        // The old binding keeps 20 (1200 of 6000) after 5 s, so nothing is written into the
        // destroyed view.
        assertEquals(20f, old.progressBar.progress)
        fragments { attach(step) }
        TestServer.awaitMain("steps again") { text(step, R.id.tvSteps) == "2400" }
        // Attaching again binds exactly one connection and shows 1200 + 1200 = 2400.
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).boundServiceConnections.size)
    }

    @Test
    fun notificationShowsTodaysStepsUntilTheSettingHidesIt() {
        grant(Manifest.permission.ACTIVITY_RECOGNITION)
        StepSensor.walk(500)
        openStepTab()
        StepSensor.deliverStarts()
        StepSensor.walk(100)
        // 500 + 100 walked steps show as 600步 in the notification.
        assertEquals("600步", StepSensor.notification())
        // Turning off the notification switch in settings, then delivering the starts again, must
        // remove the notification text.
        ToolScreens.open(ToolSettingFragment()).mDatabind.secondSwitch.performClick()
        StepSensor.deliverStarts()
        assertEquals(null, StepSensor.notification())
    }

    @Test
    fun stepTargetDialogUpdatesTheDashboard() {
        grant(Manifest.permission.ACTIVITY_RECOGNITION)
        StepSensor.walk(3000)
        val step = openStepTab()
        TestServer.awaitMain("steps") { text(step, R.id.tvSteps) == "3000" }
        step.requireView().findViewById<View>(R.id.tvExtra2)!!.performClick()
        idle()
        val dialog = ToolScreens.popup(home) as MovingTargetDialog
        dialog.findViewById<BubbleSeekBar>(R.id.bubbleSeekbar)!!.setProgress(10000f)
        ToolScreens.click(dialog, R.id.okbtn)
        // A 10000 target gives 372 calories, and 3000 of 10000 is 30% for both the text and the
        // bar.
        assertEquals("目标：10000步", text(step, R.id.tvExtra2))
        assertEquals("目标：372千卡", text(step, R.id.tvExtra1))
        assertEquals("30", text(step, R.id.tvUnit))
        assertEquals(30f, step.mDatabind.progressBar.progress)
    }

    @Test
    fun activityPermissionIsAskedFirst() {
        val step = openStepTab()
        // With no permission granted, the explanation dialog shows first. Cancelling it brings up
        // the toast.
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        answerDialog(confirm = false)
        assertEquals("为了能正常读取步数信息,需要授权使用哦", ShadowToast.getTextOfLatestToast())

        // Each openStepTab builds a new home, which asks again. Confirming but then denying shows
        // the same toast and uploads nothing.
        val again = openStepTab()
        answerDialog(confirm = true, allow = false)
        assertEquals("为了能正常读取步数信息,需要授权使用哦", ShadowToast.getTextOfLatestToast())
        assertEquals(null, serverSteps())

        StepSensor.walk(300)
        openStepTab()
        // The third attempt grants the permission, and the 300 walked steps reach the server.
        answerDialog(confirm = true, allow = true)
        TestServer.awaitMain("steps uploaded") { serverSteps() == 300 }
        assertTrue(step.isAdded || again.isAdded)
    }

    @Test
    fun bannerShowsTheServersTipsAndOpensThem() {
        grant(Manifest.permission.ACTIVITY_RECOGNITION)
        val step = openStepTab()
        val pager = step.mDatabind.banner.viewPager
        // The banner must load three pages. Clicking the first starts WebViewActivity with that
        // tip's Url and Title extras.
        TestServer.awaitMain("banner") { pager.adapter?.count == 3 }
        pager.getChildAt(0).performClick()
        val web = shadowOf(home as Activity).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, web.component!!.className)
        assertEquals("health/walk.html", web.getStringExtra("Url"))
        assertEquals("健康贴士", web.getStringExtra("Title"))
    }

    @Test
    fun waterReminderSwitchWritesCalendarEventsAndRows() {
        grant(Manifest.permission.ACTIVITY_RECOGNITION)
        val step = openStepTab()
        val dao = DatabaseManager.waterDb().dao()
        // Waits until the fragment's private waterList, read by reflection, holds its 8 entries.
        TestServer.awaitMain("seeded") { ReflectionHelpers.getField<List<*>>(step, "waterList").size == 8 }
        val switch = step.mDatabind.tvHint

        switch.performClick()
        // First attempt: confirming and then denying calendar access shows the toast and leaves
        // the switch off.
        answerDialog(confirm = true, allow = false)
        assertEquals("缺少读写日历权限，无法开启提醒哦~", ShadowToast.getTextOfLatestToast())
        assertFalse(switch.isSelected)

        switch.performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.common_confirm)!!.performClick()
        // Second attempt: empty result arrays, as when a request is cancelled, also leave the
        // switch off and create no events.
        home.onRequestPermissionsResult(shadowOf(home as Activity).lastRequestedPermission.requestCode, arrayOf(), IntArray(0))
        assertFalse(switch.isSelected)
        assertEquals(listOf<String>(), calendarEvents("喝水提醒"))

        switch.performClick()
        // Third attempt: granting turns the switch on, stores IS_SWITCH_WATER and writes one daily
        // event for each of the 8 times.
        answerDialog(confirm = true, allow = true)
        assertTrue(switch.isSelected)
        assertTrue(SpUtils.getBoolean("IS_SWITCH_WATER"))
        assertEquals(listOf("06:30", "08:30", "11:00", "12:50", "15:00", "17:30", "19:30", "22:00").map { "$it FREQ=DAILY" },
            calendarEvents("喝水提醒").sorted())
        // The Room rows are updated off the main thread, so the test polls for them.
        TestServer.awaitMain("rows on") { db { dao.queryAll() }.all { it.notify == 1 } }
        // The switch stays disabled until 2.5 s of looper time has passed, then it is enabled
        // again with the 设置成功 toast.
        assertFalse(switch.isEnabled)
        idle(2500)
        assertTrue(switch.isEnabled)
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast())

        // Turning the switch off needs no dialog. It must delete the events and reset every row's
        // notify to 0.
        switch.performClick()
        assertFalse(switch.isSelected)
        assertEquals(listOf<String>(), calendarEvents("喝水提醒"))
        TestServer.awaitMain("rows off") { db { dao.queryAll() }.all { it.notify == 0 } }
    }

    @Test
    fun drugReminderCoversTheKeptDays() {
        grant(Manifest.permission.ACTIVITY_RECOGNITION, Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)
        // DRUG_KEEP_DAY 3 becomes COUNT=3 in each of the three daily rules. With calendar access
        // granted up front, one tap turns the reminder on, and no water events appear.
        SpUtils.putInt("DRUG_KEEP_DAY", 3)
        val step = openStepTab()
        TestServer.awaitMain("seeded") { ReflectionHelpers.getField<List<*>>(step, "drugList").size == 3 }
        step.mDatabind.tvTip.performClick()
        assertEquals(listOf("08:00", "12:00", "20:00").map { "$it FREQ=DAILY;COUNT=3" }, calendarEvents("用药提醒").sorted())
        assertEquals(listOf<String>(), calendarEvents("喝水提醒"))
        TestServer.awaitMain("rows on") { db { DatabaseManager.drugDb().dao().getAll() }.all { it.notify == 1 } }
    }

    @Test
    fun trendShowsTheStoredDaysNewestLast() {
        grant(Manifest.permission.ACTIVITY_RECOGNITION)
        StepSensor.walk(500)
        val step = openStepTab()
        // Waits until the day list is stored, then sets the counts for one and two days back
        // before the trend opens.
        TestServer.awaitMain("steps") { SpUtils.getString("KEY_DAY_INFO_STEP_LIST").isNotEmpty() }
        val days = Gson().fromJson(SpUtils.getString("KEY_DAY_INFO_STEP_LIST"), Array<TodayStepData>::class.java)
        days[1].step = 800
        days[2].step = 300
        SpUtils.putString("KEY_DAY_INFO_STEP_LIST", Gson().toJson(days))

        step.mDatabind.tvAction3.performClick()
        val trendPage = Robolectric.buildActivity(BaseReplaceFragmentActivity::class.java,
            shadowOf(home as Activity).nextStartedActivity).setup().get()
        idle()
        val trend = trendPage.supportFragmentManager.fragments.single() as ToolStepTrendFragment
        val rows = (trend.mDatabind.rvStepTrend.adapter as com.bramelix.qcjb.tool.ui.adapter.ToolStepTrendAdapter).data
        // Drops the first five characters of the date and swaps '-' for '.', so "2026-12-16"
        // becomes "12.16".
        fun label(back: Int) = days[back].today.substring(5).replace('-', '.')
        // Rows run oldest first, with today last as 今天. The total 1600 is 300 + 800 + 500.
        assertEquals(listOf("0", "0", "0", "0", "300", "800", "500"), rows.map(ToolStepTrendModel::steps).map(Int::toString))
        assertEquals(listOf(label(6), label(5), label(4), label(3), label(2), label(1), "今天"), rows.map { it.date })
        assertEquals("1600", trend.mDatabind.stepTextView.text.toString())
        assertEquals("59", trend.mDatabind.trendTextView.text.toString())
        assertEquals("0.96", trend.mDatabind.textView.text.toString())
        assertEquals("步数趋势", trend.mDatabind.titleBarBinding.titleBar.title.toString())
    }
}
