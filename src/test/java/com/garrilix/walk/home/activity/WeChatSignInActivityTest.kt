/*
 * Robolectric tests for the sign-in screen, reached as a new user reaches it: through the splash
 * activity, against the local test server that each test instance starts. signInScreen writes the
 * review and skip flags into the server's seeded config before the splash runs. It then takes the
 * intent the splash starts, builds the sign-in screen from it and keeps its controller in screens,
 * so tearDown can close it before the server stops. A WeChat sign-in is played in a fixed order:
 * click, then answerWechat, which launches the entry activity with the captured request, then
 * awaitHome, which waits for the HomeActivity start and checks that the screen finished.
 */
package com.garrilix.walk.home.activity

import android.app.Activity
import android.content.Intent
import android.text.Spannable
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import com.bramelix.qcjb.TestServer
import com.bramelix.qcjb.wxapi.WXEntryActivity
import com.garrilix.common.bean.walk.BindWXEvent
import com.garrilix.common.event.EventCodes
import com.garrilix.common.webview.WebViewActivity
import com.garrilix.mvvm.ui.HomeSplashActivity
import com.garrilix.walk.R
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import server.ApiServer
import unnamed.SpUtils
import unnamed.UserManager

@RunWith(RobolectricTestRunner::class)
class WeChatSignInActivityTest {

    /**
     * JUnit builds a new instance for each test method, so every test starts its own server here
     * and tearDown stops it.
     */
    private val server: ApiServer = TestServer.start()

    /**
     * Runs once per test instance, after the server has started; greenrobot's getDefault() builds
     * a new bus when this field is null.
     */
    init {
        // screens left open by other test classes stay subscribed to the shared bus: start from a fresh one
        EventBus::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }.set(null, null)
    }
    /**
     * Controllers of every sign-in screen built through signInScreen, kept so each one is taken
     * down in tearDown even when an assertion fails midway.
     */
    private val screens = mutableListOf<ActivityController<WeChatSignInActivity>>()

    @After
    fun tearDown() {
        closeScreens()
        server.stop()
    }

    private fun closeScreens() {
        // The screens were set up to resumed, so pause, stop and destroy walk them down in
        // lifecycle order. Clearing the list lets a test call this itself, as the account-switch
        // test does, without tearDown destroying the same controllers a second time.
        screens.forEach { it.pause().stop().destroy() }
        screens.clear()
    }

    /** a new user started the README's way: the splash opens the sign-in screen */
    private fun signInScreen(review: Boolean = false, canSkip: Boolean = true): WeChatSignInActivity {
        // Both flags must be in place before the splash starts, because the screen state the tests
        // check (the checkbox or the hint, and the skip button) follows them.
        server.state.seed.getAsJsonObject("config").addProperty("is_review", review)
        server.state.seed.getAsJsonObject("config").addProperty("jump_wx_login", canSkip)
        val app = RuntimeEnvironment.getApplication()
        // The splash gets the app's launcher intent, as after a tap on its icon; setup() takes it
        // through create, start and resume.
        val splash = Robolectric.buildActivity(HomeSplashActivity::class.java,
            app.packageManager.getLaunchIntentForPackage(app.packageName)).setup().get()
        // peekNextStartedActivity leaves the intent queued, so the wait does not consume it and
        // the next line can take it.
        TestServer.awaitMain("sign-in screen") { shadowOf(splash).peekNextStartedActivity() != null }
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(WeChatSignInActivity::class.java.name, next.component!!.className)
        // The screen is built from the splash's own intent, so any extras the splash put in reach
        // it; the controller joins screens before setup().
        return Robolectric.buildActivity(WeChatSignInActivity::class.java, next).also { screens += it }.setup().get()
    }

    /** WeChat answers the pending request through the app's entry activity */
    private fun answerWechat(from: Activity) {
        // Consumes the start that the last click queued and checks that it targets
        // WXEntryActivity; setup() then runs that activity on the same intent.
        val request = shadowOf(from).nextStartedActivity
        assertEquals(WXEntryActivity::class.java.name, request.component!!.className)
        Robolectric.buildActivity(WXEntryActivity::class.java, request).setup()
    }

    private fun awaitHome(activity: Activity): Intent {
        // Navigation may follow a server round trip, hence the wait. The screen must also be
        // finishing, so no sign-in screen is left behind, and the returned intent lets callers
        // check its extras.
        TestServer.awaitMain("home") { shadowOf(activity).peekNextStartedActivity() != null }
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(HomeActivity::class.java.name, next.component!!.className)
        assertTrue(activity.isFinishing)
        return next
    }

    @Test
    fun signInRoundTripBindsTheUserAndOpensHome() {
        val screen = signInScreen()
        assertEquals("0.30", screen.findViewById<TextView>(R.id.textView5).text.toString())
        // The splash has already left a token for a new server-side user. Its record is fetched
        // now so the test can later see the openid bound onto this same user rather than onto a
        // new one.
        val user = server.state.byToken(UserManager.getInstance().getToken())
        screen.findViewById<View>(R.id.llWechat).performClick()
        answerWechat(screen)
        awaitHome(screen)
        assertEquals("登录成功！", ShadowToast.getTextOfLatestToast())
        assertTrue(SpUtils.getBoolean("IS_SPLASH_WECHAT_SIGN_IN"))
        assertTrue(user.data.has("openid"))
        // Same id as before sign-in: binding WeChat keeps the account that the splash created.
        assertEquals(user.id, UserManager.getInstance().getUserId())
    }

    @Test
    fun reviewModeRefusesLoginUntilTheAgreementIsTicked() {
        val screen = signInScreen(review = true)
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.cb_agree_protocol).visibility)
        assertEquals(View.GONE, screen.findViewById<View>(R.id.textView3).visibility)
        screen.findViewById<View>(R.id.llWechat).performClick()
        // Without the tick, a click only toasts and starts nothing, so nextStartedActivity is
        // null; the tick below is a click on the checkbox.
        assertEquals("请先勾选同意协议", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(screen).nextStartedActivity)

        screen.findViewById<View>(R.id.cb_agree_protocol).performClick()
        screen.findViewById<View>(R.id.llWechat).performClick()
        answerWechat(screen)
        awaitHome(screen)
    }

    @Test
    fun revokedConsentIsAskedAgainUntilAgreed() {
        // Both preferences are set before the splash runs. After ticking and tapping WeChat, and
        // before any WeChat answer, KEY_SHOW_GUIDE must read false.
        SpUtils.putBoolean("IS_SPLASH_WECHAT_SIGN_IN", true)
        SpUtils.putBoolean("KEY_SHOW_GUIDE", true)
        val screen = signInScreen(review = true)
        screen.findViewById<View>(R.id.cb_agree_protocol).performClick()
        screen.findViewById<View>(R.id.llWechat).performClick()
        assertFalse(SpUtils.getBoolean("KEY_SHOW_GUIDE"))
    }

    @Test
    fun outsideReviewModeTheHintReplacesTheCheckbox() {
        val screen = signInScreen()
        assertEquals(View.GONE, screen.findViewById<View>(R.id.cb_agree_protocol).visibility)
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.textView3).visibility)
    }

    @Test
    fun skipShowsOnlyWhenAllowedAndLeadsHome() {
        val screen = signInScreen()
        // Skipping goes home without a WeChat round trip, so the sign-in flag stays false.
        screen.findViewById<View>(R.id.tvFinish).performClick()
        awaitHome(screen)
        assertFalse(SpUtils.getBoolean("IS_SPLASH_WECHAT_SIGN_IN"))

        // A second screen in the same test, this time with jump_wx_login false; both controllers
        // stay in screens for tearDown.
        assertEquals(View.GONE, signInScreen(canSkip = false).findViewById<View>(R.id.tvFinish).visibility)
    }

    @Test
    fun backGoesHomeWithTheScreensExtras() {
        val screen = signInScreen()
        // The extra is added to the screen's intent after creation, so the back handler must read
        // the intent at press time and copy its extras onto the home intent.
        screen.intent.putExtra("from", "splash")
        screen.onBackPressed()
        assertEquals("splash", awaitHome(screen).getStringExtra("from"))
    }

    @Test
    fun agreementLinksOpenTheirPages() {
        val screen = signInScreen(review = true)
        val text = screen.findViewById<TextView>(R.id.tv_protocol_name)
        // Takes every ClickableSpan over the whole protocol text. Each click must start
        // WebViewActivity with an https Url, and the Title extras must come out as exactly two:
        // the user agreement, then the privacy policy.
        val spans = (text.text as Spannable).let { it.getSpans(0, it.length, ClickableSpan::class.java) }
        val titles = spans.map { span ->
            span.onClick(text)
            val page = shadowOf(screen).nextStartedActivity
            assertEquals(WebViewActivity::class.java.name, page.component!!.className)
            assertTrue(page.getStringExtra("Url")!!.startsWith("https://"))
            page.getStringExtra("Title")
        }
        assertEquals(listOf("用户协议", "隐私政策"), titles)
    }

    @Test
    fun codesForOtherScreensAreIgnoredAndBadCodesFail() {
        val screen = signInScreen()
        // The code is tagged WECHAT_BIND_CODE, the value meant for another screen, so this screen
        // must ignore it and show no toast.
        EventBus.getDefault().post(BindWXEvent("code", "" + EventCodes.WECHAT_BIND_CODE))
        TestServer.awaitMain { true }
        assertNull(ShadowToast.getTextOfLatestToast())

        // Tagged EventCodes.WECHAT, this event is handled, but the code is rejected, so the
        // bind-failure toast shows and no home start is queued.
        EventBus.getDefault().post(BindWXEvent("not-a-wechat-code", "" + EventCodes.WECHAT))
        TestServer.awaitMain("error toast") { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("绑定失败，请稍后再试！", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(screen).nextStartedActivity)
    }

    @Test
    fun signingInWithAWechatBoundElsewhereSwitchesToThatUser() {
        val screen = signInScreen()
        val first = UserManager.getInstance().getUserId()
        screen.findViewById<View>(R.id.llWechat).performClick()
        answerWechat(screen)
        awaitHome(screen)
        closeScreens()

        // A new device_id and a cleared flag make the next splash register a different user, which
        // is checked just below. Signing in with the WeChat account already bound to the first
        // user must then switch UserManager back to that first id.
        SpUtils.putString("device_id", "another-phone")
        SpUtils.putBoolean("IS_SPLASH_WECHAT_SIGN_IN", false)
        val again = signInScreen()
        assertTrue(first != UserManager.getInstance().getUserId())
        again.findViewById<View>(R.id.llWechat).performClick()
        answerWechat(again)
        awaitHome(again)
        assertEquals(first, UserManager.getInstance().getUserId())
    }
}
