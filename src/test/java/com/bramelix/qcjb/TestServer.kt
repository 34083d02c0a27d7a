package com.bramelix.qcjb

import android.os.Looper
import com.garrilix.answer.mvvm.ui.fragment.AnswerHomeFragment
import com.garrilix.common.network.NetworkRequest
import com.garrilix.common.utils.ClickUtils
import com.garrilix.mvvm.ui.HomeSplashActivity
import com.garrilix.walk.home.activity.HomeActivity
import com.google.gson.JsonObject
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import server.AnswerHomeApi
import server.ApiServer

/**
 * Test helpers: the stand-in server in-process on a free port (with the device's step sensor, whose
 * service the walk home binds), and waiting for main-thread results.
 */
object TestServer {

    fun start(): ApiServer {
        val server = ApiServer(0).start()
        StepSensor.install()
        NetworkRequest.baseUrl = "http://127.0.0.1:${server.port()}/"
        return server
    }

    /** The server out of review mode, with the limited-activity challenge open or not. */
    fun startQuiz(qyOpen: Boolean): ApiServer = start().also {
        it.state.seed.getAsJsonObject("config").addProperty("is_review", false)
        it.state.seed.getAsJsonObject("answer_home").addProperty("qy_open", qyOpen)
        ClickUtils.reset()
    }

    /**
     * Starts the launcher, opens the home it leads to on the quiz tab and waits for the quiz home's
     * data; [prepare] changes the user's quiz data before the home opens.
     */
    fun openQuizHome(server: ApiServer, prepare: JsonObject.() -> Unit = {}): Pair<ActivityController<HomeActivity>, AnswerHomeFragment> {
        val app = RuntimeEnvironment.getApplication()
        val splash = Robolectric.buildActivity(HomeSplashActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup().get()
        awaitMain("home") { shadowOf(splash).peekNextStartedActivity() != null }
        answer(server, prepare)
        val home = Robolectric.buildActivity(HomeActivity::class.java, shadowOf(splash).nextStartedActivity).setup()
        home.get().selectTab("答题")
        shadowOf(Looper.getMainLooper()).idle()
        val answerHome = home.get().supportFragmentManager.fragments.filterIsInstance<AnswerHomeFragment>().single()
        awaitMain("home data") { answerHome.mDatabind.includeHomeTopBar.tvLives.text.isNotEmpty() }
        return home to answerHome
    }

    /**
     * The single user's quiz data on [server]: [change] runs under the lock the server handles its
     * requests with, and a copy is returned.
     */
    fun answer(server: ApiServer, change: JsonObject.() -> Unit = {}): JsonObject = synchronized(server.state) {
        AnswerHomeApi.data(server.state, server.state.users().single()).apply(change).deepCopy()
    }

    fun awaitMain(what: String = "condition", condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(10)
        }
        fail("timed out waiting for $what")
    }
}
