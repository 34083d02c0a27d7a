package com.garrilix.answer

import android.os.Looper
import android.view.ViewGroup
import androidx.core.view.children
import com.bramelix.qcjb.TestServer
import com.garrilix.answer.dialog.IdiomGuideDialogFragment
import com.garrilix.answer.mvvm.ui.activity.AnswerQYActivity
import com.garrilix.answer.mvvm.ui.dialog.AnswerBackDialog
import com.garrilix.answer.mvvm.ui.dialog.AnswerQYSignInDialog
import com.garrilix.answer.mvvm.ui.dialog.LimitedActivityDialog
import com.garrilix.answer.mvvm.ui.fragment.AnswerHomeFragment
import com.garrilix.answer.mvvm.ui.fragment.AnswerQYFragment
import com.garrilix.common.utils.ClickUtils
import com.garrilix.common.utils.DateUtils
import com.garrilix.mvvm.ui.BaseReplaceFragmentActivity
import com.garrilix.mvvm.ui.HomeSplashActivity
import com.garrilix.walk.home.activity.HomeActivity
import com.google.gson.JsonObject
import com.lxj.xpopup.core.BasePopupView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import server.AnswerHomeApi
import server.ApiServer
import unnamed.SpUtils
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AnswerQYFragmentTest {
    private lateinit var server: ApiServer
    private lateinit var fragment: AnswerQYFragment
    private lateinit var game: ActivityController<AnswerQYActivity>

    @Before
    fun setUp() {
        server = TestServer.start()
        server.state.seed.getAsJsonObject("config").addProperty("is_review", false)
        server.state.seed.getAsJsonObject("answer_home").addProperty("qy_open", true)
        ClickUtils.reset()
        listOf("KEY_ANSWER_LOTTERY_FAST_PASS_GUIDE", "KEY_ANSWER_GUIDE_2", "KEY_AL_PAGE_GUIDE_1", "KEY_AL_PAGE_GUIDE_2", "KEY_AL_PAGE_GUIDE_3")
            .forEach { SpUtils.putBoolean(it, true) }
        SpUtils.putString("KEY_SHOW_ANSWER_LEVEL", DateUtils.getCurrentDate())
    }

    @After
    fun tearDown() {
        game.destroy()
        server.stop()
    }

    private fun user(): JsonObject = AnswerHomeApi.data(server.state, server.state.users().single())

    private fun pass(seconds: Long = 1) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    /** 答题首页报名限时闯关后进入本页 */
    private fun launch() {
        val app = RuntimeEnvironment.getApplication()
        val splash = Robolectric.buildActivity(HomeSplashActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup().get()
        TestServer.awaitMain("home") { shadowOf(splash).peekNextStartedActivity() != null }
        val home = Robolectric.buildActivity(HomeActivity::class.java, shadowOf(splash).nextStartedActivity).setup().get()
        home.selectTab("答题")
        shadowOf(Looper.getMainLooper()).idle()
        val answerHome = home.supportFragmentManager.fragments.filterIsInstance<AnswerHomeFragment>().single()
        TestServer.awaitMain("home data") { answerHome.mDatabind.includeHomeTopBar.tvLives.text.isNotEmpty() }
        pass(2)
        val limited = (home.window.decorView as ViewGroup).children.filterIsInstance<LimitedActivityDialog>().last()
        limited.findViewById<android.view.View>(R.id.imgAnim).performClick()
        TestServer.awaitMain("qy started") { shadowOf(home).peekNextStartedActivity() != null }
        game = Robolectric.buildActivity(AnswerQYActivity::class.java, shadowOf(home).nextStartedActivity).setup()
        fragment = game.get().supportFragmentManager.fragments.filterIsInstance<AnswerQYFragment>().single()
        awaitQuestion(1)
    }

    private fun awaitQuestion(num: Int) = TestServer.awaitMain("question $num") {
        pass()
        fragment.mViewModel.questionEvent.value?.questions?.question_num == num && fragment.mDatabind.keyContainer.childCount == 8
    }

    private fun grids() = fragment.mViewModel.questionEvent.value!!.questions.idiom.flatMap { it.grids }

    /** 依次点空格和写着 word 的按键 */
    private fun fill(words: (com.garrilix.common.bean.ccy.IdiomCharsBean.GridsBean) -> String) = grids().forEachIndexed { i, g ->
        if (!g.isSpace) return@forEachIndexed
        fragment.mDatabind.answerRecycler.getChildAt(i).performClick()
        pass()
        val keys = fragment.mDatabind.keyContainer
        (0 until keys.childCount).map { keys.getChildAt(it) }
            .first { it.visibility == 0 && it.findViewById<android.widget.TextView>(R.id.idiomKeyTv).text == words(g) }.performClick()
        pass()
    }

    @Test
    fun filledIdiomIsCheckedByTheServerAndLoadsTheNextLevel() {
        launch()
        assertEquals("5", fragment.mViewModel.lives.value)
        fill { it.rightKey }
        awaitQuestion(2)
        assertEquals(1L, user().get("level").asLong)
        assertEquals(4L, user().get("lives").asLong)
    }

    @Test
    fun fastPassSpendsAPassAndTheServerPassesTheLevel() {
        launch()
        fragment.mDatabind.fastPassView.performClick()
        awaitQuestion(2)
        assertEquals(1L, user().get("level").asLong)
        assertEquals("2", fragment.mViewModel.quickPassText.value)
        fragment.mDatabind.fastPassView.performClick()
        awaitQuestion(3)
    }

    private inline fun <reified T : BasePopupView> popup(): T? =
        (game.get().window.decorView as ViewGroup).children.filterIsInstance<T>().lastOrNull()

    @Test
    fun signInGivesEnergyAndBackOffersTheRetainDialogThenLeaves() {
        launch()
        fragment.mDatabind.answerSignIv.performClick()
        TestServer.awaitMain("sign dialog") { pass(); popup<AnswerQYSignInDialog>() != null }
        popup<AnswerQYSignInDialog>()!!.findViewById<android.view.View>(R.id.signInButton).performClick()
        pass(5)
        TestServer.awaitMain("signed") { pass(); fragment.mViewModel.lives.value == "6" }
        game.get().findViewById<android.view.View>(R.id.backIv).performClick()
        TestServer.awaitMain("retain") { pass(); popup<AnswerBackDialog>() != null }
        popup<AnswerBackDialog>()!!.findViewById<android.view.View>(R.id.cancelTv).performClick()
        assertTrue(game.get().isFinishing)
    }

    @Test
    fun videoPassSpendsADayChanceNotALifeThenCoolsDown() {
        launch()
        fragment.mDatabind.adSkipButton.performClick()
        pass(5)
        awaitQuestion(2)
        assertEquals(4L, user().get("i_skip").asLong)
        assertEquals(5L, user().get("lives").asLong)
        pass()
        assertTrue(!fragment.mDatabind.adSkipButton.isEnabled)
    }

    @Test
    fun lotteryAndHowToPlayOpenFromTheirButtons() {
        launch()
        fragment.mDatabind.cjButton.performClick()
        TestServer.awaitMain("lottery") { shadowOf(game.get()).peekNextStartedActivity() != null }
        assertEquals(BaseReplaceFragmentActivity::class.java.name, shadowOf(game.get()).nextStartedActivity.component!!.className)
        game.get().findViewById<android.view.View>(R.id.howTv).performClick()
        pass()
        assertTrue(fragment.childFragmentManager.fragments.any { it is IdiomGuideDialogFragment })
    }
}
