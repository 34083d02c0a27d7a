/*
 * Covers how the splash identifies the device and how it shows an update from the config.
 * launchToHome builds the splash with no intent and waits for its first recorded start. The
 * assertions then read the user id that UserManager stored, DeviceUtil's device id and the latest
 * toast.
 */
package com.garrilix.mvvm.ui

import android.provider.Settings
import com.bramelix.qcjb.TestServer
import com.google.gson.JsonParser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import server.ApiServer
import unnamed.DeviceUtil
import unnamed.UserManager

@RunWith(RobolectricTestRunner::class)
class SplashDeviceAndUpdateTest {

    private val server: ApiServer = TestServer.start()

    @After
    fun tearDown() {
        server.stop()
        // DeviceUtil keeps androidId in a static field, which is nulled by reflection so that one
        // test's id doesn't carry into the next.
        DeviceUtil::class.java.getDeclaredField("androidId").apply { isAccessible = true }.set(null, null)
    }

    private fun launchToHome() {
        val splash = Robolectric.buildActivity(HomeSplashActivity::class.java).setup().get()
        TestServer.awaitMain("首页") { shadowOf(splash).nextStartedActivity != null }
    }

    @Test
    fun deviceLoginUsesTheAndroidId() {
        // The server's login for this same id must return the user that the splash stored.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718")
        launchToHome()
        assertEquals(server.state.login("a1b2c3d4e5f60718").id, UserManager.getInstance().getUserId())
    }

    @Test
    fun withoutAndroidIdTheGeneratedIdIsKeptAcrossLaunches() {
        launchToHome()
        val user = UserManager.getInstance().getUserId()
        // A second launch must log in as the same user, so the generated id is reused rather than
        // made again; it must be 32 lowercase hex characters.
        launchToHome()
        assertEquals(user, UserManager.getInstance().getUserId())
        assertTrue(DeviceUtil.getDeviceId(RuntimeEnvironment.getApplication()).matches(Regex("[0-9a-f]{32}")))
    }

    @Test
    fun updateAnnouncedByTheConfigIsShown() {
        launchToHome()
        // The seed has no update block, so no toast is shown.
        assertNull(ShadowToast.getTextOfLatestToast())

        // With update set to Yes, the next launch toasts the new version and the log on separate
        // lines.
        server.state.seed.getAsJsonObject("config").add("update",
            JsonParser.parseString("""{"update":"Yes","new_version":"1.2.0","update_log":"新增喝水提醒"}"""))
        launchToHome()
        assertEquals("发现新版本 1.2.0\n新增喝水提醒", ShadowToast.getTextOfLatestToast())
    }
}
