/*
 * Drives the app from its splash screen to the home step tab under Robolectric, with a local test
 * server and step sensor. It then checks that the water and drug reminder pages keep three things
 * in step: their list rows, their database rows and the calendar provider's events. Tests that use
 * the home screen must call openStepTab first. It waits until the seeded reminder rows exist and
 * the step fragment has read them, and it sets the home field that the page lookups need. Calendar
 * state is read back through calendarEvents as "description rrule" strings. Every row switch goes
 * through clickRow, so the main looper is idled before the asserts.
 */
package com.bramelix.qcjb.tool.ui.fragment

import android.Manifest
import android.app.Activity
import android.os.Looper
import android.provider.CalendarContract
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bramelix.qcjb.R
import com.bramelix.qcjb.StepSensor
import com.bramelix.qcjb.TestServer
import com.bramelix.qcjb.tool.ToolScreens
import com.garrilix.mvvm.room.manager.DatabaseManager
import com.garrilix.mvvm.ui.HomeSplashActivity
import com.garrilix.walk.home.activity.HomeActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import server.ApiServer
import unnamed.SpUtils
import java.time.Duration
import java.util.concurrent.Callable
import java.util.concurrent.Executors

@RunWith(RobolectricTestRunner::class)
class ToolNotifyPagesTest {

    private lateinit var server: ApiServer
    /**
     * Set by openStepTab and passed to ToolScreens.openedFragment to find the page a click opened;
     * backImageClosesThePages never sets it and does not use it.
     */
    private lateinit var home: HomeActivity

    @Before
    fun setUp() {
        server = TestServer.start()
        StepSensor.install()
        // Makes the home screen start on tab 0, whose fragment openStepTab later looks up under
        // the tag home_tab_0.
        HomeActivity.currentTab = 0
        // Granted for every test, while the calendar permissions are granted per test, so
        // deniedCalendarPermissionLeavesTheTimeOff starts without them.
        grant(Manifest.permission.ACTIVITY_RECOGNITION)
    }

    @After
    fun tearDown() = server.stop()

    /**
     * Grants through the application's shadow, so later permission checks made by the app see
     * these permissions as held.
     */
    private fun grant(vararg permissions: String) = shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*permissions)

    /** 首页运动页签，等喝水、用药的时间写进数据库 */
    private fun openStepTab(): ToolMainStepFragment {
        val app = RuntimeEnvironment.getApplication()
        // Started with the launcher intent of the app's own package, as a real launch would be;
        // the splash then starts the home activity by itself.
        val splash = Robolectric.buildActivity(HomeSplashActivity::class.java,
            app.packageManager.getLaunchIntentForPackage(app.packageName)).setup().get()
        // peekNextStartedActivity leaves the intent queued, so the next step can still take it
        // with nextStartedActivity.
        TestServer.awaitMain("home") { shadowOf(splash).peekNextStartedActivity() != null }
        home = Robolectric.buildActivity(HomeActivity::class.java, shadowOf(splash).nextStartedActivity).setup().get()
        // 8 water times plus 3 drug times make 11 rows; waiting for that exact total means seeding
        // has finished before any page reads the database.
        TestServer.awaitMain("seeded") { db { DatabaseManager.waterDb().dao().queryAll().size + DatabaseManager.drugDb().dao().getAll().size } == 11 }
        val step = home.supportFragmentManager.findFragmentByTag("home_tab_0") as ToolMainStepFragment
        // waterList and drugList are private fields read by reflection; both being non-empty shows
        // the fragment has loaded the seeded rows.
        TestServer.awaitMain("lists read") { listOf("waterList", "drugList").all { ReflectionHelpers.getField<List<*>>(step, it).isNotEmpty() } }
        return step
    }

    /** Room refuses the main thread */
    private fun <T> db(query: () -> T): T = Executors.newSingleThreadExecutor().submit(Callable(query)).get()

    /**
     * Gives one "description rrule" string per event with exactly this title, or an empty list
     * when none match; the description carries the reminder time, as in "06:30 FREQ=DAILY".
     */
    private fun calendarEvents(title: String): List<String> =
        RuntimeEnvironment.getApplication().contentResolver.query(CalendarContract.Events.CONTENT_URI,
            arrayOf(CalendarContract.Events.DESCRIPTION, CalendarContract.Events.RRULE), "title=?", arrayOf(title), null)!!
            .use { c -> generateSequence { if (c.moveToNext()) "${c.getString(0)} ${c.getString(1)}" else null }.toList() }

    /** 列表各行「时间 开关」 */
    private fun rows(list: RecyclerView): List<String> {
        // Waits until rows are laid out; only rows currently attached to the RecyclerView are
        // read, not the whole adapter.
        TestServer.awaitMain("rows") { list.childCount > 0 }
        return (0 until list.childCount).map { list.getChildAt(it) }.map {
            "${it.findViewById<TextView>(R.id.tvNotifyTime)!!.text} ${it.findViewById<TextView>(R.id.tvNotifySwitch)!!.text}"
        }
    }

    /**
     * Idles after the click so work posted by the switch runs before the caller asserts.
     */
    private fun clickRow(list: RecyclerView, index: Int) = list.getChildAt(index).performClick().also { ToolScreens.idle() }

    @Test
    fun waterTimeSwitchedOffLeavesTheCalendar() {
        grant(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)
        val step = openStepTab()
        // tvHint on the step tab switches every water time on at once, giving one calendar event
        // per time: 8 events.
        step.mDatabind.tvHint.performClick()
        assertEquals(8, calendarEvents("喝水提醒").size)
        // The database write can land after the click, so the wait holds until every water row's
        // notify reads 1.
        TestServer.awaitMain("rows on") { db { DatabaseManager.waterDb().dao().queryAll() }.all { it.notify == 1 } }

        // ivExtra1 opens the water reminder page.
        step.requireView().findViewById<View>(R.id.ivExtra1)!!.performClick()
        val page = ToolScreens.openedFragment(home) as ToolDWNotifyFragment
        val list = page.mDatabind.recyclerView
        assertEquals("06:30 已开启", rows(list)[0])
        // Row 1 is 08:30; switching it off removes only that time's event, so the 8 events become
        // the 7 daily ones listed below.
        clickRow(list, 1)
        assertEquals("08:30 已关闭", rows(list)[1])
        assertEquals("已取消 08:30 的喝水提醒", ShadowToast.getTextOfLatestToast())
        // Sorted because the expected times are in clock order, which the provider query does not
        // promise.
        assertEquals(listOf("06:30", "11:00", "12:50", "15:00", "17:30", "19:30", "22:00").map { "$it FREQ=DAILY" },
            calendarEvents("喝水提醒").sorted())
        TestServer.awaitMain("row off") { db { DatabaseManager.waterDb().dao().queryAll() }.single { it.time == "08:30" }.notify == 0 }

        // Switching 08:30 back on re-adds its event, returning the count to 8.
        clickRow(list, 1)
        assertEquals("08:30 已开启", rows(list)[1])
        assertEquals(8, calendarEvents("喝水提醒").size)
    }

    @Test
    fun stepSwitchAddsNoSecondEventForATimeAlreadyOn() {
        grant(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)
        val step = openStepTab()
        step.requireView().findViewById<View>(R.id.ivExtra1)!!.performClick()
        val list = (ToolScreens.openedFragment(home) as ToolDWNotifyFragment).mDatabind.recyclerView
        // Called only to wait for the rows to be laid out before clicking.
        rows(list)
        // Switches 06:30 on from the page first, so the step switch must skip a time that already
        // has an event: the total stays 8, not 9.
        clickRow(list, 0)
        step.mDatabind.tvHint.performClick()
        assertEquals(8, calendarEvents("喝水提醒").size)
    }

    @Test
    fun drugDaysAreKeptForTheStepSwitchAndResetTheOnTimes() {
        grant(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)
        val step = openStepTab()
        // ivExtra2 opens the drug reminder page; its 3 times start off, and the kept days default
        // to 5.
        step.requireView().findViewById<View>(R.id.ivExtra2)!!.performClick()
        val page = ToolScreens.openedFragment(home) as ToolDrugNotifyFragment
        val list = page.mDatabind.recyclerView
        assertEquals(listOf("08:00 已关闭", "12:00 已关闭", "20:00 已关闭"), rows(list))
        assertEquals("5天", page.mDatabind.tvDays.text.toString())

        // The picker value is zero-based: value 2 shows 3 days and stores 3 under DRUG_KEEP_DAY.
        page.mDatabind.dayPicker.value = 2
        ToolScreens.idle()
        assertEquals("3天", page.mDatabind.tvDays.text.toString())
        assertEquals(3, SpUtils.getInt("DRUG_KEEP_DAY", 5))
        clickRow(list, 1)
        // A drug event repeats daily for the kept number of days, so 12:00 gets COUNT=3.
        assertEquals(listOf("12:00 FREQ=DAILY;COUNT=3"), calendarEvents("用药提醒"))
        assertEquals("12:00 已开启", rows(list)[1])
        TestServer.awaitMain("row on") { db { DatabaseManager.drugDb().dao().getAll() }.single { it.time == "12:00" }.notify == 1 }

        // Changing the days while 12:00 is on rewrites its event rather than adding one: value 6
        // means 7 days, so COUNT=7.
        page.mDatabind.dayPicker.value = 6
        ToolScreens.idle()
        assertEquals(listOf("12:00 FREQ=DAILY;COUNT=7"), calendarEvents("用药提醒"))
    }

    @Test
    fun deniedCalendarPermissionLeavesTheTimeOff() {
        val step = openStepTab()
        step.requireView().findViewById<View>(R.id.ivExtra2)!!.performClick()
        val page = ToolScreens.openedFragment(home) as ToolDrugNotifyFragment
        val activity = page.requireActivity() as Activity
        clickRow(page.mDatabind.recyclerView, 0)
        // Without calendar access, clicking a row asks for the permissions instead of switching
        // the time on.
        val request = shadowOf(activity).lastRequestedPermission
        assertTrue(Manifest.permission.WRITE_CALENDAR in request.requestedPermissions)
        // onRequestPermissionsResult is called directly below, skipping the framework dispatch
        // that clears this flag; while it stays set, the activity refuses any further permission
        // request.
        ReflectionHelpers.setField(activity, "mHasCurrentPermissionsRequest", false)
        // -1 is PackageManager.PERMISSION_DENIED, given for each requested permission.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, IntArray(request.requestedPermissions.size) { -1 })
        ToolScreens.idle()
        assertEquals("缺少读写日历权限，无法开启提醒哦~", ShadowToast.getTextOfLatestToast())
        assertEquals("08:00 已关闭", rows(page.mDatabind.recyclerView)[0])
        // A denied request must leave the row off and write no event.
        assertEquals(listOf<String>(), calendarEvents("用药提醒"))

        // Once the same permissions are granted, the same click switches 08:00 on for the default
        // 5 days.
        grant(*request.requestedPermissions)
        clickRow(page.mDatabind.recyclerView, 0)
        assertEquals(listOf("08:00 FREQ=DAILY;COUNT=5"), calendarEvents("用药提醒"))
    }

    @Test
    fun stepAndMineTabsOpenThePages() {
        val step = openStepTab()
        // tvAction1 on the step tab opens the sports type page.
        step.requireView().findViewById<View>(R.id.tvAction1)!!.performClick()
        assertTrue(ToolScreens.openedFragment(home) is ToolSportsTypeFragment)
        // home_tabs holds one TextView per tab; the mine tab is found by its label, not its index.
        val tabs = home.findViewById<ViewGroup>(com.garrilix.walk.R.id.home_tabs)!!
        (0 until tabs.childCount).map { tabs.getChildAt(it) as TextView }.first { it.text == "我的" }.performClick()
        lateinit var grid: RecyclerView
        // The grid is looked up inside the wait because the mine fragment appears only after the
        // tab click; 8 children means every entry is laid out.
        TestServer.awaitMain("mine tab") {
            grid = home.supportFragmentManager.fragments.filterIsInstance<ToolMainUserFragment>().single().mDatabind.rvWalkUser
            grid.childCount == 8
        }
        // Each of these grid labels must open its own page type, as reported by
        // ToolScreens.openedFragment.
        for ((text, page) in listOf("运动计时" to ToolSportsTypeFragment::class, "喝水提醒" to ToolDWNotifyFragment::class,
                "用药提醒" to ToolDrugNotifyFragment::class)) {
            (0 until grid.childCount).map { grid.getChildAt(it) as TextView }.first { it.text == text }.performClick()
            ToolScreens.idle()
            assertTrue(page.isInstance(ToolScreens.openedFragment(home)))
        }
    }

    @Test
    fun backImageClosesThePages() {
        // Opened on its own, without the home screen, so this test does not need openStepTab.
        val water = ToolScreens.open(ToolDWNotifyFragment())
        (water.requireView().findViewById<View>(R.id.titleTv)!!.parent as ViewGroup).getChildAt(0).performClick()
        assertTrue(water.requireActivity().isFinishing)
        val drug = ToolScreens.open(ToolDrugNotifyFragment())
        drug.requireView().findViewById<View>(R.id.ivBack)!!.performClick()
        assertTrue(drug.requireActivity().isFinishing)
    }
}
