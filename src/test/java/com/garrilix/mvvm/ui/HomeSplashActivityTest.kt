/*
 * Checks the launcher splash under Robolectric. Against a test server it logs in, loads the config
 * and hands over to HomeActivity in the configured mode. Against an unreachable base URL it shows
 * a retry control, which completes the same hand-over once a server has been started. The server
 * is nullable because the retry test starts it only after the failure; tearDown stops whichever
 * one was started.
 */
package com.garrilix.mvvm.ui

import android.view.View
import android.widget.TextView
import com.bramelix.qcjb.TestServer
import com.example.library_mvvm.R
import com.garrilix.common.app.AppContext
import com.garrilix.common.network.NetworkRequest
import com.garrilix.walk.home.activity.HomeActivity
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
import server.ApiServer
import unnamed.SpUtils
import unnamed.UserManager

@RunWith(RobolectricTestRunner::class)
class HomeSplashActivityTest {

    private var server: ApiServer? = null

    @After
    fun tearDown() {
        server?.stop()
    }

    private fun launch(): HomeSplashActivity {
        val app = RuntimeEnvironment.getApplication()
        // Stored before every launch, as the answer tests also do before building the splash.
        SpUtils.putBoolean("IS_SPLASH_WECHAT_SIGN_IN", true)
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        return Robolectric.buildActivity(HomeSplashActivity::class.java, intent).setup().get()
    }

    /**
     * Waits until the splash records a start, consumes it, checks that it targets HomeActivity and
     * builds that activity, so home's own startup runs too.
     */
    private fun awaitHome(splash: HomeSplashActivity): HomeActivity {
        TestServer.awaitMain("HomeActivity") { shadowOf(splash).peekNextStartedActivity() != null }
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(HomeActivity::class.java.name, next.component!!.className)
        return Robolectric.buildActivity(HomeActivity::class.java, next).setup().get()
    }

    @Test
    fun launcherLogsInLoadsConfigAndOpensHomeInItsMode() {
        server = TestServer.start()
        awaitHome(launch())
        // The seeded config is in review mode, and the login leaves a non-empty token.
        assertTrue(AppContext.instance.isReviewMode())
        assertFalse(UserManager.getInstance().getToken().isEmpty())

        // The second splash picks up this seed edit, so the config is fetched again on every
        // launch.
        server!!.state.seed.getAsJsonObject("config").addProperty("is_review", false)
        awaitHome(launch())
        assertFalse(AppContext.instance.isReviewMode())
    }

    @Test
    fun unreachableServerOffersRetry() {
        // Loopback port 1 is used so the first launch fails and the retry path can be checked.
        NetworkRequest.baseUrl = "http://127.0.0.1:1/"
        val splash = launch()
        val retry = splash.findViewById<View>(R.id.splash_retry)!!
        TestServer.awaitMain("retry") { retry.visibility == View.VISIBLE }
        assertEquals(splash.getString(R.string.splash_failed), splash.findViewById<TextView>(R.id.splash_message)!!.text)

        server = TestServer.start()
        // Retry runs on the same splash instance that failed.
        retry.performClick()
        awaitHome(splash)
    }
}
