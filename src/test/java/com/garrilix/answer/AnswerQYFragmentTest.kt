/*
 * Covers the limited-time stage, AnswerQYActivity with AnswerQYFragment, against an in-process
 * ApiServer started with qyOpen true. launch opens the quiz home, taps the limited-stage dialog,
 * builds the started activity from its intent, and waits for question 1 with eight keys. Filling
 * taps each blank cell, then the visible key whose text a given function returns for that grid,
 * usually the grid's rightKey. reloadAt sets the server level and taps againTv, so a test can jump
 * straight to levels such as 50 or 999. Assertions read level, lives, passes and money from the
 * server's user record.
 */
package com.garrilix.answer

import android.os.Looper
import android.view.ViewGroup
import androidx.core.view.children
import com.bramelix.qcjb.TestServer
import com.garrilix.answer.dialog.IdiomGuideDialogFragment
import com.garrilix.answer.mvvm.ui.activity.AnswerQYActivity
import com.garrilix.answer.dialog.RandomRedPackDialogFragment
import com.garrilix.answer.dialog.TxTaskDialogFragment
import com.garrilix.answer.mvvm.ui.dialog.AnswerBackDialog
import com.garrilix.answer.mvvm.ui.dialog.AnswerCashPacketDialog
import com.garrilix.answer.mvvm.ui.dialog.AnswerTxLevelDialog
import com.garrilix.answer.mvvm.ui.dialog.AnswerQYSignInDialog
import com.garrilix.answer.mvvm.ui.dialog.LimitedActivityDialog
import com.garrilix.answer.mvvm.ui.fragment.AnswerQYFragment
import com.garrilix.common.app.getAppViewModel
import com.garrilix.common.network.NetworkRequest
import com.garrilix.common.utils.DateUtils
import com.garrilix.mvvm.ui.BaseReplaceFragmentActivity
import com.google.gson.JsonObject
import com.lxj.xpopup.core.BasePopupView
import org.junit.After
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.fragment.app.DialogFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import server.ApiServer
import unnamed.SpUtils
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AnswerQYFragmentTest {
    private lateinit var server: ApiServer
    private lateinit var fragment: AnswerQYFragment
    /**
     * Kept as the controller rather than the activity so tearDown can destroy it. Set only by
     * launch.
     */
    private lateinit var game: ActivityController<AnswerQYActivity>

    @Before
    fun setUp() {
        // qyOpen true makes the home show LimitedActivityDialog, which launch taps to enter this
        // stage.
        server = TestServer.startQuiz(qyOpen = true)
        // Guides are marked as seen so no overlay takes the clicks. Guide tests set their keys
        // back to false first.
        listOf("KEY_ANSWER_LOTTERY_FAST_PASS_GUIDE", "KEY_ANSWER_GUIDE_2", "KEY_AL_PAGE_GUIDE_1", "KEY_AL_PAGE_GUIDE_2", "KEY_AL_PAGE_GUIDE_3")
            .forEach { SpUtils.putBoolean(it, true) }
        SpUtils.putString("KEY_SHOW_ANSWER_LEVEL", DateUtils.getCurrentDate())
    }

    @After
    fun tearDown() {
        // The activity is destroyed before the server stops.
        game.destroy()
        server.stop()
    }

    private fun user(change: JsonObject.() -> Unit = {}) = TestServer.answer(server, change)


    private fun pass(seconds: Long = 1) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    /** 答题首页报名限时闯关后进入本页 */
    private fun launch() {
        // first is the home activity's controller. The answer home fragment in the pair is not
        // needed here.
        val home = TestServer.openQuizHome(server).first.get()
        pass(2)
        // Two seconds after opening, the most recently added LimitedActivityDialog is taken from
        // the decor view. last throws if none was shown.
        val limited = (home.window.decorView as ViewGroup).children.filterIsInstance<LimitedActivityDialog>().last()
        limited.findViewById<android.view.View>(R.id.imgAnim).performClick()
        TestServer.awaitMain("qy started") { shadowOf(home).peekNextStartedActivity() != null }
        // setup takes the activity through create, start and resume, using the intent the home
        // recorded.
        game = Robolectric.buildActivity(AnswerQYActivity::class.java, shadowOf(home).nextStartedActivity).setup()
        fragment = game.get().supportFragmentManager.fragments.filterIsInstance<AnswerQYFragment>().single()
        awaitQuestion(1)
    }

    private fun awaitQuestion(num: Int) = TestServer.awaitMain("question $num") {
        pass()
        // Ready when questionEvent carries the wanted number and keyContainer has its eight keys.
        fragment.mViewModel.questionEvent.value?.questions?.question_num == num && fragment.mDatabind.keyContainer.childCount == 8
    }

    /**
     * All grids of all idioms in board order, blank and given cells alike.
     */
    private fun grids() = fragment.mViewModel.questionEvent.value!!.questions.idiom.flatMap { it.grids }

    /** 依次点空格和写着 word 的按键 */
    private fun fill(words: (com.garrilix.common.bean.ccy.IdiomCharsBean.GridsBean) -> String) = grids().forEachIndexed { i, g ->
        if (!g.isSpace) return@forEachIndexed
        // The grid index is used as the RecyclerView child index, which only matches while every
        // cell is laid out as a child.
        fragment.mDatabind.answerRecycler.getChildAt(i).performClick()
        // idle runs what is due without moving the clock, so no timers fire between the cell tap
        // and the key tap.
        shadowOf(Looper.getMainLooper()).idle()
        val keys = fragment.mDatabind.keyContainer
        (0 until keys.childCount).map { keys.getChildAt(it) }
            .first { it.visibility == 0 && it.findViewById<android.widget.TextView>(R.id.idiomKeyTv).text == words(g) }.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun filledIdiomIsCheckedByTheServerAndLoadsTheNextLevel() {
        launch()
        // The stage also starts at five lives.
        assertEquals("5", fragment.mViewModel.lives.value)
        fill { it.rightKey }
        // A correct answer makes the lucky pack icon play an animation before the next level
        // loads.
        TestServer.awaitMain("lucky pack pulse") { pass(); shadowOf(fragment.mDatabind.luckyPackIv).animations.isNotEmpty() }
        awaitQuestion(2)
        assertEquals(1L, user().get("level").asLong)
        // Level 1 and lives 4 on the server show that the server checked the answer, passed the
        // level and spent a life.
        assertEquals(4L, user().get("lives").asLong)
    }

    @Test
    fun fastPassSpendsAPassAndTheServerPassesTheLevel() {
        launch()
        // A fast pass needs no filled answer. The server moves the level on, and the pass count
        // then reads 2.
        fragment.mDatabind.fastPassView.performClick()
        awaitQuestion(2)
        assertEquals(1L, user().get("level").asLong)
        assertEquals("2", fragment.mViewModel.quickPassText.value)
        // A second fast pass also works and loads question 3.
        fragment.mDatabind.fastPassView.performClick()
        awaitQuestion(3)
    }

    /**
     * Looks up XPopup views on the stage activity's decor. lastOrNull gives the newest of type T,
     * or null.
     */
    private inline fun <reified T : BasePopupView> popup(): T? =
        (game.get().window.decorView as ViewGroup).children.filterIsInstance<T>().lastOrNull()

    @Test
    fun signInGivesEnergyAndBackOffersTheRetainDialogThenLeaves() {
        launch()
        fragment.mDatabind.answerSignIv.performClick()
        TestServer.awaitMain("sign dialog") { pass(); popup<AnswerQYSignInDialog>() != null }
        // Signing in raises lives from 5 to 6 once the reward flow has had time to run.
        popup<AnswerQYSignInDialog>()!!.findViewById<android.view.View>(R.id.signInButton).performClick()
        pass(5)
        TestServer.awaitMain("signed") { pass(); fragment.mViewModel.lives.value == "6" }
        // backIv in the activity layout opens the retain dialog, and its cancelTv finishes the
        // activity.
        game.get().findViewById<android.view.View>(R.id.backIv).performClick()
        TestServer.awaitMain("retain") { pass(); popup<AnswerBackDialog>() != null }
        popup<AnswerBackDialog>()!!.findViewById<android.view.View>(R.id.cancelTv).performClick()
        assertTrue(game.get().isFinishing)
    }

    @Test
    fun videoPassSpendsADayChanceNotALifeThenCoolsDown() {
        launch()
        // Five seconds let the video ad flow finish before the pass is sent.
        fragment.mDatabind.adSkipButton.performClick()
        pass(5)
        awaitQuestion(2)
        // The video pass uses a daily i_skip chance, leaving 4, while lives stay at 5.
        assertEquals(4L, user().get("i_skip").asLong)
        assertEquals(5L, user().get("lives").asLong)
        pass()
        // The video button is then disabled.
        assertTrue(!fragment.mDatabind.adSkipButton.isEnabled)
        fragment.mDatabind.fastPassView.performClick()
        awaitQuestion(3)
        // Among all toasts shown so far, exactly one progress toast appears, read from each
        // toast's custom TextView.
        assertEquals(listOf("恭喜闯关进度+1\n再过50关即得1元"), shadowOf(game.get().application).shownToasts.mapNotNull { (it.view as? android.widget.TextView)?.text?.toString() }.filter { it.startsWith("恭喜闯关") })
    }

    @Test
    fun aRightLetterIsKeptWhenAnotherKeyIsTapped() {
        launch()
        val cell = grids().first { it.isSpace }
        // key(true) is a visible key showing the first blank's right character. key(false) is any
        // visible key that does not show it.
        fun key(right: Boolean) = fragment.mDatabind.keyContainer.children.first { it.visibility == 0 && (it.findViewById<android.widget.TextView>(R.id.idiomKeyTv).text == cell.rightKey) == right }
        key(true).performClick()
        pass()
        key(false).performClick()
        // Once the right character is in place, tapping a wrong key does not overwrite it.
        assertEquals(cell.rightKey, cell.idiom)
    }

    @Test
    fun lotteryAndHowToPlayOpenFromTheirButtons() {
        launch()
        // The lottery button starts a BaseReplaceFragmentActivity. Only the started class name is
        // checked.
        fragment.mDatabind.cjButton.performClick()
        TestServer.awaitMain("lottery") { shadowOf(game.get()).peekNextStartedActivity() != null }
        assertEquals(BaseReplaceFragmentActivity::class.java.name, shadowOf(game.get()).nextStartedActivity.component!!.className)
        game.get().findViewById<android.view.View>(R.id.howTv).performClick()
        pass()
        // howTv opens IdiomGuideDialogFragment as a child of the fragment.
        assertTrue(fragment.childFragmentManager.fragments.any { it is IdiomGuideDialogFragment })
    }

    /** 服务端改了进度后重新出题 */
    private fun reloadAt(level: Int) {
        // The new level only appears once againTv asks the server again. The screen then expects
        // question level + 1; for example, reloadAt(49) waits for question 50.
        user { addProperty("level", level) }
        game.get().findViewById<View>(R.id.againTv).performClick()
        awaitQuestion(level + 1)
    }

    private fun pull(view: View) {
        val t = SystemClock.uptimeMillis()
        // All four events share one time stamp and x of 100: down at y 10, moves to 300 and 500,
        // and up at 500. Together they form a 490-pixel downward drag sent straight to
        // dispatchTouchEvent.
        listOf(MotionEvent.ACTION_DOWN to 10f, MotionEvent.ACTION_MOVE to 300f, MotionEvent.ACTION_MOVE to 500f, MotionEvent.ACTION_UP to 500f)
            .forEach { (action, y) -> view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 100f, y, 0)) }
    }

    /**
     * Returns the first child DialogFragment of type T on the stage fragment, or null.
     */
    private inline fun <reified T : DialogFragment> dialogFragment(): T? = fragment.childFragmentManager.fragments.filterIsInstance<T>().firstOrNull()

    /**
     * Clicks the view with the given id inside this view.
     */
    private fun View.tap(id: Int) = findViewById<View>(id).performClick()

    @Test
    fun pullToRefreshReloadsAndAFailedLoadOffersRetry() {
        launch()
        // Bumping the server level first means a reload shows up as question 2.
        user { addProperty("level", 1) }
        // Pulling down on lotteryLayout reloads the question.
        pull(fragment.mDatabind.lotteryLayout)
        awaitQuestion(2)
        val url = NetworkRequest.baseUrl
        // Points requests at a local port so the next load fails. The old value is kept and
        // restored so that the later requests in this test reach the server again.
        NetworkRequest.baseUrl = "http://127.0.0.1:1/"
        game.get().findViewById<View>(R.id.againTv).performClick()
        // A failed load makes lotteryTip visible as the retry offer.
        TestServer.awaitMain("retry offered") { pass(); fragment.mDatabind.lotteryTip.visibility == View.VISIBLE }
        NetworkRequest.baseUrl = url
        user { addProperty("level", 2) }
        // Tapping lotteryTip retries, loads question 3 and hides the tip.
        fragment.mDatabind.lotteryTip.performClick()
        awaitQuestion(3)
        assertEquals(View.GONE, fragment.mDatabind.lotteryTip.visibility)
    }

    @Test
    fun backDialogPointsAtAReachedWithdrawalThenAtTheVideoPass() {
        launch()
        // Question 51 is current after the jump to level 50.
        reloadAt(50)
        game.get().findViewById<View>(R.id.backIv).performClick()
        TestServer.awaitMain("retain") { pass(); popup<AnswerBackDialog>() != null }
        // At a reached withdrawal level, the retain dialog's submit claims the withdrawal task
        // instead of leaving.
        popup<AnswerBackDialog>()!!.tap(R.id.submitTv)
        TestServer.awaitMain("daily task") { pass(); ShadowToast.getTextOfLatestToast()?.toString()?.startsWith("恭喜完成提现任务") == true }
        // One level later, the same submit starts a video pass. After its five seconds, the screen
        // is at question 53 and the activity is still open.
        reloadAt(51)
        game.get().findViewById<View>(R.id.backIv).performClick()
        TestServer.awaitMain("retain") { pass(); popup<AnswerBackDialog>() != null }
        popup<AnswerBackDialog>()!!.tap(R.id.submitTv)
        pass(5)
        awaitQuestion(53)
        assertFalse(game.get().isFinishing)
    }

    @Test
    fun reachingAWithdrawalLevelOpensItsTaskAndTheStageRedPackAfterAVideo() {
        launch()
        // Fast-passing question 50 reaches the withdrawal level, so the task dialog and the stage
        // red pack both open as child dialog fragments.
        reloadAt(49)
        fragment.mDatabind.fastPassView.performClick()
        TestServer.awaitMain("dialogs") { pass(); dialogFragment<TxTaskDialogFragment>() != null && dialogFragment<RandomRedPackDialogFragment>() != null }
        dialogFragment<TxTaskDialogFragment>()!!.dialog!!.findViewById<View>(R.id.submitTv).performClick()
        // The balance is read after the task dialog's submit and before the red pack is claimed.
        val money = user().get("money").asLong
        dialogFragment<RandomRedPackDialogFragment>()!!.dialog!!.findViewById<View>(R.id.submitTv).performClick()
        pass()
        // One second after submitting, the balance is unchanged, so the red pack pays only after
        // the video.
        assertEquals(money, user().get("money").asLong)
        pass(5)
        TestServer.awaitMain("cash") { pass(); popup<AnswerCashPacketDialog>() != null }
        // After five more seconds, the cash packet dialog shows and the server balance has gained
        // 30. Its submit goes on to question 51.
        assertEquals(money + 30, user().get("money").asLong)
        popup<AnswerCashPacketDialog>()!!.tap(R.id.submitTv)
        awaitQuestion(51)
    }

    @Test
    fun passingTheLastLevelFinishesTheStage() {
        launch()
        // Question 1000 follows. A fast pass on it ends the stage, finishes the activity and sets
        // answerFinish in the app view model.
        reloadAt(999)
        fragment.mDatabind.fastPassView.performClick()
        TestServer.awaitMain("finished") { pass(); game.get().isFinishing }
        assertEquals(true, getAppViewModel().answerFinish.value)
    }

    @Test
    fun theStageEndsWhenTheChallengeTimeRunsOut() {
        launch()
        // cg_end is set three seconds ahead in epoch seconds. reloadAt makes the screen pick it
        // up, and four seconds later the stage has closed.
        user { addProperty("cg_end", System.currentTimeMillis() / 1000 + 3) }
        reloadAt(1)
        pass(4)
        assertTrue(game.get().isFinishing)
    }

    @Test
    fun guidesLeadAPlayerWithoutEnergyToSignInVideoPassAndLottery() {
        // These three guides are reset so each one shows while the player has no lives.
        listOf("KEY_AL_PAGE_GUIDE_1", "KEY_AL_PAGE_GUIDE_2", "KEY_AL_PAGE_GUIDE_3").forEach { SpUtils.putBoolean(it, false) }
        launch()
        listOf("KEY_AL_PAGE_GUIDE_1", "KEY_AL_PAGE_GUIDE_2", "KEY_AL_PAGE_GUIDE_3").forEach { key ->
            user { addProperty("lives", 0) }
            // Each round empties lives and reloads through onAgainAnswerClick, then waits until
            // that guide's flag is stored.
            fragment.onAgainAnswerClick()
            TestServer.awaitMain(key) { pass(); SpUtils.getBoolean(key, false) }
            // The guide is a clickable plain view added last to the decor. Clicking it dismisses
            // the guide before the next round.
            val guide = (game.get().window.decorView as ViewGroup).children.last()
            assertTrue(guide !is BasePopupView && guide.isClickable)
            guide.performClick()
        }
    }

    @Test
    fun fastPassGuideFiresTheFastPassWhenDismissed() {
        // With the fast-pass guide unseen, its overlay is the last decor child after launch.
        // Tapping it performs the fast pass, so question 2 loads.
        SpUtils.putBoolean("KEY_ANSWER_LOTTERY_FAST_PASS_GUIDE", false)
        launch()
        pass()
        (game.get().window.decorView as ViewGroup).children.last().performClick()
        awaitQuestion(2)
    }

    @Test
    fun firstVisitOfTheDayShowsTheWithdrawalLevelThenMarksTheRightKeyOnce() {
        SpUtils.putString("KEY_SHOW_ANSWER_LEVEL", "")
        SpUtils.putBoolean("KEY_ANSWER_GUIDE_2", false)
        launch()
        TestServer.awaitMain("level dialog") { pass(); popup<AnswerTxLevelDialog>() != null }
        popup<AnswerTxLevelDialog>()!!.tap(R.id.submitTv)
        // After the level dialog, exactly one key is marked as selected.
        TestServer.awaitMain("key marked") { pass(); fragment.mDatabind.keyContainer.children.any { it.findViewById<View>(R.id.idiomKeyTv).isSelected } }
        val keys = fragment.mDatabind.keyContainer.children.toList()
        val key = keys.single { it.findViewById<View>(R.id.idiomKeyTv).isSelected }
        // The marked key sits at index 2 or later and shows the first blank's right character.
        // Tapping it stores the guide flag.
        assertTrue(keys.indexOf(key) >= 2)
        assertEquals(grids().first { it.isSpace }.rightKey, key.findViewById<android.widget.TextView>(R.id.idiomKeyTv).text)
        key.performClick()
        assertTrue(SpUtils.getBoolean("KEY_ANSWER_GUIDE_2", false))
    }

    @Test
    fun closedStageRedPacksShowAnAdOnTheSecondToFourthCloseThenTheCountStartsOver() {
        launch()
        // Nine fast passes cover the five rounds below.
        user { addProperty("i_fast", 9) }
        // Round n starts at question 5n (round 2 at question 10, for example), so the fast pass
        // completes a multiple of five and the stage red pack opens.
        val ads = (1..5).map { round ->
            reloadAt(5 * round - 1)
            fragment.mDatabind.fastPassView.performClick()
            TestServer.awaitMain("red pack $round") { pass(); dialogFragment<RandomRedPackDialogFragment>()?.dialog?.isShowing == true }
            // closeTv declines the red pack. idle then runs the close without moving the clock, so
            // an ad view is seen before it goes away; the ad is found as a decor TextView starting
            // with the video-ad text.
            dialogFragment<RandomRedPackDialogFragment>()!!.dialog!!.findViewById<View>(R.id.closeTv).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            val ad = (game.get().window.decorView as ViewGroup).children.any { it is android.widget.TextView && it.text.startsWith("视频广告") }
            // Five seconds let any ad finish before the next question loads.
            pass(5)
            awaitQuestion(5 * round + 1)
            ad
        }
        // Closing the 2nd, 3rd and 4th packs shows an ad, while the 1st and 5th do not, so the
        // count starts again after the fourth.
        assertEquals(listOf(false, true, true, true, false), ads)
    }
}
