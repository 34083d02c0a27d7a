/*
 * Drives the answer module's withdraw tab end to end under Robolectric against a local test
 * server. Each test starts at the launcher splash, follows it into the home screen and switches to
 * the withdraw tab. It then binds WeChat or taps withdraw options and checks the status and
 * balance texts. Server state is edited directly to set review mode or a user's balance before the
 * screens read it. Every home controller opened along the way is recorded, so teardown, or a test
 * that needs a second session, can close them before the server stops.
 */
package com.garrilix.answer.view

import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.bramelix.qcjb.TestServer
import com.bramelix.qcjb.wxapi.WXEntryActivity
import com.garrilix.answer.R
import com.garrilix.common.app.AppContext
import com.garrilix.common.network.NetworkRequest
import com.garrilix.mvvm.ui.HomeSplashActivity
import com.garrilix.walk.home.activity.HomeActivity
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import server.ApiServer
import unnamed.CallbackWrapper
import unnamed.SpUtils
import unnamed.UserManager

@RunWith(RobolectricTestRunner::class)
class AnswerViewTest {

    /**
     * JUnit builds a new instance for each test, so each test gets its own server; tearDown stops
     * it.
     */
    private val server: ApiServer = TestServer.start()

    /**
     * Kotlin runs property initialisers and init blocks in declaration order, so this runs after
     * the server has started.
     */
    init {
        // screens left open by other test classes stay subscribed to the shared bus: start from a fresh one
        EventBus::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }.set(null, null)
    }
    /**
     * Every HomeActivity controller that withdrawTab builds, kept so that closeHomes can take each
     * one through pause, stop and destroy.
     */
    private val homes = mutableListOf<ActivityController<HomeActivity>>()
    /**
     * Always the home from the latest withdrawTab call; bindWechat reads the WeChat start request
     * from this activity.
     */
    private lateinit var home: HomeActivity

    @After
    fun tearDown() {
        closeHomes()
        server.stop()
    }

    /**
     * Empties the list after closing each home, so a later withdrawTab in the same test runs with
     * no earlier home alive; the second-user test relies on this between its two sessions.
     */
    private fun closeHomes() {
        homes.forEach { it.pause().stop().destroy() }
        homes.clear()
    }

    /** a signed-in user outside review mode, on the home's withdraw tab */
    private fun withdrawTab(): View {
        // Set in the seed before the splash is built, so the config fetched at launch has review
        // mode off.
        server.state.seed.getAsJsonObject("config").addProperty("is_review", false)
        SpUtils.putBoolean("IS_SPLASH_WECHAT_SIGN_IN", true)
        val app = RuntimeEnvironment.getApplication()
        // Built from the package's launcher intent, as a real app start would be, and taken
        // through setup up to resumed.
        val splash = Robolectric.buildActivity(HomeSplashActivity::class.java,
            app.packageManager.getLaunchIntentForPackage(app.packageName)).setup().get()
        // The splash starts home after its requests finish, so this peeks without consuming until
        // a start is recorded; the next line then takes that intent.
        TestServer.awaitMain("home") { shadowOf(splash).peekNextStartedActivity() != null }
        // The controller is added to homes before setup runs, so it is closed in teardown even if
        // setup throws.
        home = Robolectric.buildActivity(HomeActivity::class.java, shadowOf(splash).nextStartedActivity).also { homes += it }.setup().get()
        // The tab strip comes from the walk module's resources, not the answer module's R imported
        // above.
        val tabs = home.findViewById<LinearLayout>(com.garrilix.walk.R.id.home_tabs)
        (0 until tabs.childCount).map { tabs.getChildAt(it) as TextView }.first { it.text == "提现" }.performClick()
        // Idles the main looper so the tab switch and any work it posts have run before the tab's
        // views are looked up.
        shadowOf(home.mainLooper).idle()
        // The root of the balance view's tree is kept so that later lookups search the whole
        // window.
        val root = home.findViewById<View>(R.id.answer_money).rootView
        // Every test starts from this seeded balance of 0.30; reaching it shows the tab has loaded
        // its data.
        awaitText(root, R.id.answer_money, "余额：0.30元")
        return root
    }

    /**
     * Compares the text as a plain String, so styled text with the same characters still matches.
     */
    private fun awaitText(root: View, id: Int, text: String) =
        TestServer.awaitMain(text) { root.findViewById<TextView>(id).text.toString() == text }

    /**
     * Children are read in list order, and the cast fails if a child isn't a Button. In these
     * tests option 0 pays out the whole 0.30 balance, option 1 pays 1.00 and option 2 pays 20.00.
     */
    private fun withdrawButton(root: View, index: Int) =
        root.findViewById<LinearLayout>(R.id.answer_withdraw_list).getChildAt(index) as Button

    /**
     * The app must flag a binding in progress once bind is tapped and clear the flag once
     * WXEntryActivity is set up from the intent home started. The status must then reach result.
     */
    private fun bindWechat(root: View, result: String = "绑定微信成功") {
        root.findViewById<View>(R.id.answer_bind).performClick()
        assertTrue(AppContext.wechatBinding)
        val request = shadowOf(home).nextStartedActivity
        assertEquals(WXEntryActivity::class.java.name, request.component!!.className)
        Robolectric.buildActivity(WXEntryActivity::class.java, request).setup()
        assertFalse(AppContext.wechatBinding)
        awaitText(root, R.id.answer_status, result)
    }

    @Test
    fun bindsWechatThenVerifiesAndWithdraws() {
        val root = withdrawTab()
        assertEquals(View.VISIBLE, root.findViewById<View>(R.id.answer_bind).visibility)
        bindWechat(root)
        // A successful bind hides the bind entry, and the label must show the bound state.
        TestServer.awaitMain("bound") { root.findViewById<View>(R.id.answer_bind).visibility == View.GONE }
        assertTrue(root.findViewById<TextView>(R.id.answer_wechat).text.startsWith("微信：已绑定"))

        // Option 0 takes the whole 0.30, so the balance drops to 0.00 and that option is then
        // disabled.
        withdrawButton(root, 0).performClick()
        awaitText(root, R.id.answer_status, "提现成功：0.30元")
        awaitText(root, R.id.answer_money, "余额：0.00元")
        assertFalse(withdrawButton(root, 0).isEnabled)
    }

    @Test
    fun bindAnsweredWithAnotherCodeReportsFailure() {
        // The first session binds the current device's user.
        bindWechat(withdrawTab())
        closeHomes()
        // another user on this phone's WeChat account: the server refuses with 4003
        SpUtils.putString("device_id", "another-phone")
        // This splash logs in again after the stored id changed, and the refused bind must leave
        // the bind entry visible.
        val root = withdrawTab()
        bindWechat(root, "绑定微信失败，请稍后再试")
        assertEquals(View.VISIBLE, root.findViewById<View>(R.id.answer_bind).visibility)
    }

    @Test
    fun withdrawRulesAreKeptByTheServer() {
        val root = withdrawTab()
        // Before any bind, option 1 fails with the bind prompt and option 0 fails verification.
        withdrawButton(root, 1).performClick()
        awaitText(root, R.id.answer_status, "请先绑定微信")
        withdrawButton(root, 0).performClick()
        awaitText(root, R.id.answer_status, "验证失败，请重新验证!")

        // Once bound, option 1 still fails on the 0.30 balance.
        bindWechat(root)
        withdrawButton(root, 1).performClick()
        awaitText(root, R.id.answer_status, "余额不足")

        // Raising the balance in server state is enough: 21.50 minus the 1.00 from option 1 leaves
        // 20.50.
        val user = server.state.byToken(UserManager.getInstance().getToken())
        user.data.addProperty("money", "21.50")
        withdrawButton(root, 1).performClick()
        awaitText(root, R.id.answer_status, "提现成功：1.00元")
        awaitText(root, R.id.answer_money, "余额：20.50元")

        // This bypasses the buttons with a direct request for 20.00. Even though 20.50 is
        // available, the error callback must receive 4002; 0 stands for no answer yet.
        var refused = 0
        NetworkRequest.of(null).userWithdraw(user.id, "3", "20.00", "1", CallbackWrapper({ refused = it.code }) {})
        TestServer.awaitMain("refused") { refused != 0 }
        assertEquals(4002, refused)
    }

    @Test
    fun cancelledVerificationIsReportedAndTheNextOneWithdraws() {
        val root = withdrawTab()
        bindWechat(root)
        // 30.00 covers option 2's 20.00.
        server.state.byToken(UserManager.getInstance().getToken()).data.addProperty("money", "30.00")
        // Option 2 opens a verification that is cancelled at once; the cancel control must hide
        // and the status must report it.
        withdrawButton(root, 2).performClick()
        root.findViewById<View>(R.id.answer_cancel_verify).performClick()
        awaitText(root, R.id.answer_status, "已取消验证")
        assertEquals(View.GONE, root.findViewById<View>(R.id.answer_cancel_verify).visibility)

        // A second attempt pays 20.00, so the cancelled verification leaves nothing that blocks
        // the next one.
        withdrawButton(root, 2).performClick()
        awaitText(root, R.id.answer_status, "提现成功：20.00元")
    }
}
