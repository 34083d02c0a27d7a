/*
 * Exercises the walk home screen under Robolectric against a per-test server whose state is edited
 * directly. setUp turns off review mode and RTA targeting in the seeded config and signs in one
 * fixed user. launch copies the seed config into AppConfigHolder and then builds HomeActivity
 * without a splash. Tests tap the task slots, the step button, sign-in, the one-yuan withdraw and
 * the lucky red packet. They check header texts, toasts and dialogs, and the user's walk data on
 * the server. pass advances main-looper time so countdowns and click throttles move.
 */
package com.garrilix.walk.home

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.bramelix.qcjb.ScreenUtil
import com.bramelix.qcjb.StepSensor
import com.bramelix.qcjb.TestServer
import androidx.recyclerview.widget.RecyclerView
import com.garrilix.common.bean.AppConfigBean
import com.garrilix.common.bean.walk.HomeTask
import com.garrilix.walk.R
import com.garrilix.common.webview.WebViewActivity
import com.garrilix.walk.home.activity.HomeActivity
import com.garrilix.walk.home.activity.InnerSplashActivity
import com.garrilix.walk.plays.activity.CashRedEnvelopeActivity
import com.google.gson.Gson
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import server.ApiServer
import unnamed.AppConfigHolder
import unnamed.UserManager
import java.time.Duration
import me.drakeet.multitype.MultiTypeAdapter

@RunWith(RobolectricTestRunner::class)
class WalkHomeTest {
    /**
     * Reassigned when a test restarts the server.
     */
    private lateinit var server: ApiServer
    /**
     * Null when no home is open; a test that closes home itself sets it to null or replaces it
     * through launch.
     */
    private var controller: ActivityController<HomeActivity>? = null

    @Before
    fun setUp() {
        server = TestServer.start()
        config().addProperty("is_review", false)
        config().addProperty("is_rta_target", false)
        // Logging in the same name later returns this user, which is how walk() reads its current
        // data.
        val user = server.state.login("walk-test")
        // Saved locally because home is built without the splash, so its requests carry this
        // user's token.
        UserManager.getInstance().saveUserInfo(user.id, user.token)
    }

    @After
    fun tearDown() {
        controller?.pause()?.stop()?.destroy()
        server.stop()
    }

    /**
     * Returns the live seed object, so edits here change what the server serves.
     */
    private fun config() = server.state.seed.getAsJsonObject("config")

    private fun walk() = server.state.login("walk-test").data.getAsJsonObject("walk")

    private fun launch(): HomeActivity {
        // Gson builds a new object, so config() edits made after this line don't reach
        // AppConfigHolder until the next launch.
        AppConfigHolder.config = Gson().fromJson(config(), AppConfigBean::class.java)
        controller = Robolectric.buildActivity(HomeActivity::class.java).setup()
        val home = controller!!.get()
        // A non-empty uid in the header is taken as proof that home's first load finished.
        TestServer.awaitMain("home header") { home.findViewById<TextView>(R.id.uidTv)?.text?.isNotEmpty() == true }
        return home
    }

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** lets [ms] of app time pass (timers, click throttles) */
    private fun pass(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * 1.1 s of app time passes before each click, so the previous click's throttle has expired
     * when two taps hit the same view.
     */
    private fun tap(activity: Activity, id: Int) {
        pass(1100)
        activity.findViewById<View>(id).performClick()
    }

    /**
     * Searches depth first and returns the first TextView whose whole text matches.
     */
    private fun View.withText(text: String): View? = when {
        this is TextView && this.text.toString() == text -> this
        this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).withText(text) }
        else -> null
    }

    private fun Activity.decorTexts() = ScreenUtil.visibleTexts(window.decorView)

    private fun awaitToast(text: String) = TestServer.awaitMain("toast $text") { ShadowToast.getTextOfLatestToast() == text }

    @Test
    fun homeShowsTheServersHeaderAndTasks() {
        val home = launch()
        assertEquals(UserManager.getInstance().getUserId(), home.text(R.id.uidTv))
        // Slot names in order: left top, left bottom, right top.
        assertEquals(listOf("红包", "金币", "现金"), listOf(R.id.task_name_left_top, R.id.task_name_left_bottom, R.id.task_name_right_top).map { home.text(it) })
        assertEquals("立即领取", home.text(R.id.count_down_tips_1))
        val items = (home.findViewById<RecyclerView>(R.id.recycler_view).adapter as MultiTypeAdapter).items
        // Only list beans are compared; other item types in the adapter are skipped.
        assertEquals(listOf("成语闯关", "看视频领金币"), items.filterIsInstance<HomeTask.DataBean.ListBean>().map { it.title })
    }

    @Test
    fun slotInCooldownCountsDownAndRefusesWithItsToast() {
        val home = launch()
        tap(home, R.id.task_lay_left_bottom)
        TestServer.awaitMain("gold") { home.text(R.id.userGoldTv) == "30" }
        // Matches mm:ss under ten minutes. The fixed width lets the next check compare strings:
        // after 2.2 s, for example, "04:57" < "04:59".
        TestServer.awaitMain("cooldown shown") { home.text(R.id.task_name_left_bottom).matches(Regex("0\\d:\\d\\d")) }
        val before = home.text(R.id.task_name_left_bottom)
        pass(2200)
        assertTrue(home.text(R.id.task_name_left_bottom) < before)
        // A tap during the cooldown only toasts, and the server gold stays 30.
        tap(home, R.id.task_lay_left_bottom)
        assertEquals("红包冷却中，请稍后再来!", ShadowToast.getTextOfLatestToast())
        assertEquals(30, walk().get("gold").asInt)
    }

    @Test
    fun moneySlotShowsTheMoneyItPaid() {
        val home = launch()
        tap(home, R.id.task_lay_left_top)
        TestServer.awaitMain("reward dialog") { ShadowAlertDialog.getLatestAlertDialog() != null }
        assertEquals("+0.05 元", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString())
    }

    @Test
    fun cashSlotPaysOutUntilItsDailyCap() {
        val home = launch()
        // For each of three payouts, the result must show in the window, the close button
        // dismisses it and the server's slot3 count must reach n + 1.
        repeat(3) { n ->
            tap(home, R.id.task_lay_right_top)
            TestServer.awaitMain("payout ${n + 1}") { home.decorTexts().contains("提现已到账") }
            home.window.decorView.findViewById<View>(R.id.close_btn).performClick()
            TestServer.awaitMain("remain ${2 - n}") { walk().getAsJsonObject("counts").get("slot3")?.asInt == n + 1 }
        }
        // The fourth tap is refused with the daily cap toast, and the count stays at 3.
        tap(home, R.id.task_lay_right_top)
        awaitToast("今日领取已达上限，请明日再来~")
        assertEquals(3, walk().getAsJsonObject("counts").get("slot3").asInt)
    }

    @Test
    fun stepsFedToTheSensorShowInTheHeaderAndBuyGoldOnce() {
        // Steps fed before launch already show in the first header.
        StepSensor.walk(1000)
        val home = launch()
        assertEquals("1000", home.text(R.id.stepCountTv))
        StepSensor.walk(234)
        // 3.1 s of app time passes before the header must show 1000 + 234 = 1234.
        pass(3100)
        TestServer.awaitMain("steps") { home.text(R.id.stepCountTv) == "1234" }
        tap(home, R.id.stepClickGetGoldBtn)
        TestServer.awaitMain("step gold") { home.text(R.id.userGoldTv) == "61" }
        // After the exchange, the cooling view shows and a second tap is refused with a toast.
        TestServer.awaitMain("cooling") { home.findViewById<View>(R.id.unClickGetGoldTv).visibility == View.VISIBLE }
        tap(home, R.id.stepClickGetGoldBtn)
        assertEquals("你刚兑换了金币，请再积累步数后来领取吧!", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun closedHomeReleasesTheStepService() {
        launch()
        // Home holds exactly one service binding while it lives and none after it is destroyed.
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).boundServiceConnections.size)
        controller!!.pause().stop().destroy()
        controller = null
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).boundServiceConnections.isEmpty())
    }

    /**
     * Opens the sign-in dialog and taps its button; the dialog's views are looked up from the
     * activity's decor view.
     */
    private fun signIn(home: Activity) {
        tap(home, R.id.qd_img)
        TestServer.awaitMain("sign dialog") { home.window.decorView.findViewById<View>(R.id.signInBtn) != null }
        home.window.decorView.findViewById<View>(R.id.signInBtn).performClick()
    }

    @Test
    fun signingInAddsTheDaysGoldOnce() {
        val home = launch()
        signIn(home)
        TestServer.awaitMain("signed gold") { home.text(R.id.userGoldTv) == "20" }
        // A second sign-in on the same day only toasts, and the server gold stays at 20.
        signIn(home)
        awaitToast("今天已经签到过了")
        assertEquals(20, walk().get("gold").asInt)
    }

    @Test
    fun oneYuanWithdrawSucceedsOnceAndTheOfferStops() {
        // With RTA targeting on, home offers the one-yuan withdraw.
        config().addProperty("is_rta_target", true)
        val home = launch()
        val decor = home.window.decorView as ViewGroup
        TestServer.awaitMain("1 yuan offer") { decor.findViewById<View>(R.id.withdrawBtn) != null }
        decor.findViewById<View>(R.id.withdrawBtn).performClick()
        TestServer.awaitMain("paid") { home.decorTexts().contains("+1.00元") }
        // The payout must set the local flag and record rta_tx and a non-empty alipay value on the
        // server.
        assertTrue(AppConfigHolder.config.isRta_is_tx)
        assertTrue(walk().get("rta_tx").asBoolean)
        assertFalse(walk().get("alipay").asString.isEmpty())

        controller!!.pause().stop().destroy()
        // The local flag is cleared before relaunching. launch copies is_rta_target = true from
        // the seed again, so the wait below can only end through home's own check against the
        // server.
        AppConfigHolder.config.isRta_is_tx = false
        val again = launch()
        pass(1000)
        TestServer.awaitMain("offer checked") { !AppConfigHolder.config.isIs_rta_target }
        assertTrue(again.window.decorView.findViewById<View>(R.id.withdrawBtn) == null)
    }

    @Test
    fun aSecondOneYuanOfferShowsNoEarlierResult() {
        config().addProperty("is_rta_target", true)
        // With this option off, the payout fails with a retry toast.
        config().addProperty("is_show_zfb_sign_in", false)
        val home = launch()
        TestServer.awaitMain("1 yuan offer") { home.window.decorView.findViewById<View>(R.id.withdrawBtn) != null }
        home.window.decorView.findViewById<View>(R.id.withdrawBtn).performClick()
        awaitToast("支付宝打款失败，请重试")
        controller!!.pause().stop().destroy()
        // Cleared so that the check below only sees toasts from the second launch.
        ShadowToast.reset()
        val again = launch()
        TestServer.awaitMain("offer again") { again.window.decorView.findViewById<View>(R.id.withdrawBtn) != null }
        assertEquals(null, ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun failedLoadShowsTheEmptyViewAndItsTapRetries() {
        // Stopped before home is built, so its first load fails.
        server.stop()
        // Built by hand because launch would wait for a header that never loads.
        AppConfigHolder.config = Gson().fromJson(config(), AppConfigBean::class.java)
        controller = Robolectric.buildActivity(HomeActivity::class.java).setup()
        val home = controller!!.get()
        val empty = home.findViewById<View>(R.id.empty_view)
        TestServer.awaitMain("empty view") { empty.visibility == View.VISIBLE }
        server = TestServer.start()
        // A user is signed in on the new server, and its id and token are saved before the retry.
        val user = server.state.login("walk-test")
        UserManager.getInstance().saveUserInfo(user.id, user.token)
        pass(600)
        empty.performClick()
        TestServer.awaitMain("reloaded") { home.findViewById<TextView>(R.id.uidTv)?.text?.isNotEmpty() == true }
        // The tap must reload the header and hide the empty view again.
        assertEquals(View.GONE, empty.visibility)
    }

    @Test
    fun luckyRedPacketCountsDownAfterItsClaim() {
        val home = launch()
        tap(home, R.id.count_down_lay_1)
        TestServer.awaitMain("lucky gold") { home.text(R.id.userGoldTv) == "50" }
        // After the claim, the lucky entry shows a countdown in place of its tip.
        TestServer.awaitMain("countdown") { home.findViewById<View>(R.id.count_down_view_1).visibility == View.VISIBLE }
        val before = home.text(R.id.count_down_view_1)
        pass(2100)
        assertTrue(home.text(R.id.count_down_view_1) < before)
        tap(home, R.id.count_down_lay_1)
        assertEquals("手气红包冷却中，请稍后再来", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun luckyRedPacketShowsDoneAfterTheDaysLast() {
        // A daily limit of 2 means the second claim below is the day's last.
        server.state.seed.getAsJsonObject("walk").getAsJsonObject("lucky").addProperty("daily", 2)
        val home = launch()
        tap(home, R.id.count_down_lay_1)
        TestServer.awaitMain("countdown") { home.findViewById<View>(R.id.count_down_view_1).visibility == View.VISIBLE }
        // Moving lucky_at back by 300 on the server ends the cooldown there. The following tap on
        // another slot must then make the lucky tip claimable, with no local time passed.
        walk().addProperty("lucky_at", walk().get("lucky_at").asLong - 300)
        tap(home, R.id.task_lay_left_bottom)
        TestServer.awaitMain("claimable") { home.findViewById<View>(R.id.count_down_tips_1).visibility == View.VISIBLE }
        tap(home, R.id.count_down_lay_1)
        TestServer.awaitMain("done") { home.text(R.id.count_down_tips_1) == "已领完" }
        // After 301 s of app time the done label stays and the countdown stays hidden, so no timer
        // brings the entry back.
        pass(301_000)
        assertEquals("已领完", home.text(R.id.count_down_tips_1))
        assertEquals(View.GONE, home.findViewById<View>(R.id.count_down_view_1).visibility)
    }

    @Test
    fun headerEntriesOpenTheirPages() {
        val home = launch()
        tap(home, R.id.feedback_iv)
        val web = shadowOf(home).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, web.component!!.className)
        // The feedback entry opens WebViewActivity with its URL in the Url extra.
        assertEquals("https://kf.example/feedback", web.getStringExtra("Url"))
        tap(home, R.id.chb_img)
        val inner = shadowOf(home).nextStartedActivity
        // The inner splash is built from the intent home started, and it must forward to
        // CashRedEnvelopeActivity.
        val splash = Robolectric.buildActivity(InnerSplashActivity::class.java, inner).setup().get()
        assertEquals(CashRedEnvelopeActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
    }

    @Test
    fun cashRedEnvelopeOpensOncePerDay() {
        val red = Robolectric.buildActivity(CashRedEnvelopeActivity::class.java).setup().get()
        // The open button is found by its text; !! fails the test if it is missing.
        val open = red.window.decorView.withText("拆")!!
        open.performClick()
        TestServer.awaitMain("opened") { red.decorTexts().any { it.startsWith("+0.50元") } }
        // The server balance must now be 0.5.
        assertEquals(0.5, walk().get("money").asDouble, 0.001)
        // A second envelope screen on the same day must refuse with a toast.
        Robolectric.buildActivity(CashRedEnvelopeActivity::class.java).setup().get().let {
            it.window.decorView.withText("拆")!!.performClick()
        }
        awaitToast("今天的现金红包已经拆过了，明天再来")
    }
}
