/*
 * Drives the thousand-level idiom game screen end to end under Robolectric against an in-process
 * ApiServer started by TestServer. Each test opens the quiz home, taps start, builds the launched
 * BaseReplaceFragmentActivity from the recorded intent, and polls until the view model holds the
 * wanted question with eight keys laid out. setUp and launch set the shared fields, so launch must
 * run before any helper reads the screen. user reads or edits the server's user record, and pass
 * moves the main looper clock forward so delayed work runs. answer rebuilds the right characters
 * from the server seed.
 */
package com.garrilix.answer

import android.app.Activity
import android.os.Looper
import android.view.ViewGroup
import androidx.core.view.children
import com.bramelix.qcjb.TestServer
import com.garrilix.answer.mvvm.ui.dialog.AnswerBackDialog
import com.garrilix.answer.mvvm.ui.dialog.AnswerLotteryGoldDialog
import com.garrilix.answer.mvvm.ui.dialog.AnswerLotteryPdRetainDialog
import com.garrilix.answer.mvvm.ui.dialog.AnswerLotteryRetainDialog
import com.garrilix.answer.mvvm.ui.dialog.AnswerQYSignInDialog
import com.garrilix.answer.mvvm.ui.dialog.AnswerTxLevelDialog
import com.garrilix.answer.mvvm.ui.fragment.AnswerIdiomThousandFragment
import com.garrilix.answer.mvvm.ui.fragment.AnswerLotteryFragment
import com.garrilix.common.utils.DateUtils
import com.garrilix.mvvm.ui.BaseReplaceFragmentActivity
import com.google.gson.JsonObject
import com.lxj.xpopup.core.BasePopupView
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import server.ApiServer
import unnamed.SpUtils
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AnswerIdiomThousandFragmentTest {
    /**
     * Created in setUp and stopped in tearDown for each test.
     */
    private lateinit var server: ApiServer
    /**
     * Set only by launch. As lateinit fields, this and fragment throw if a helper reads them
     * before launch has run.
     */
    private lateinit var game: BaseReplaceFragmentActivity
    private lateinit var fragment: AnswerIdiomThousandFragment

    @Before
    fun setUp() {
        // Started with qyOpen false. The limited-stage tests pass true and enter through the
        // dialog that setting brings up on the home.
        server = TestServer.startQuiz(qyOpen = false)
        // Marks these guides as already seen so their overlays do not sit on top of the screen and
        // take the clicks. Tests that exercise a guide set its key back to false before launching.
        listOf("KEY_ANSWER_LOTTERY_FAST_PASS_GUIDE", "KEY_ANSWER_GUIDE_2", "KEY_AL_PAGE_GUIDE_1", "KEY_AL_PAGE_GUIDE_2", "KEY_AL_PAGE_GUIDE_3")
            .forEach { SpUtils.putBoolean(it, true) }
        // Storing today's date here keeps the daily withdrawal-level dialog from opening. The
        // first-visit tests clear it so that AnswerTxLevelDialog appears.
        SpUtils.putString("KEY_SHOW_ANSWER_LEVEL", DateUtils.getCurrentDate())
    }

    @After
    fun tearDown() = server.stop()

    /**
     * Hands change to TestServer.answer. Tests call it with a block to edit the server's user
     * record before the next request, and with the no-op default to read that record back as a
     * JsonObject.
     */
    private fun user(change: JsonObject.() -> Unit = {}) = TestServer.answer(server, change)

    /**
     * Advances the Robolectric main looper clock by the given seconds and runs every task that
     * falls due, so delayed posts, timers and queued responses get handled. The default is one
     * second.
     */
    private fun pass(seconds: Long = 1) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    /** 从答题首页点开始闯关，进入千关答题页 */
    private fun launch(question: Int = 1, prepare: (JsonObject) -> Unit = {}) {
        // openQuizHome hands back the home activity's controller and the answer home fragment,
        // whose start button opens the game.
        val (controller, answerHome) = TestServer.openQuizHome(server)
        val home = controller.get()
        // prepare is applied before the start tap, so the game's first request already sees it.
        // For example, launch(5) with level 4 expects question 5 to load.
        user(prepare)
        pass(2)
        answerHome.mDatabind.ivStartUp.performClick()
        // Robolectric only records the start intent. The wait peeks for it, which leaves the
        // intent in place for nextStartedActivity to consume when the game activity is built from
        // it.
        TestServer.awaitMain("game started") { shadowOf(home).peekNextStartedActivity() != null }
        game = Robolectric.buildActivity(BaseReplaceFragmentActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        // single fails the test if the activity holds no AnswerIdiomThousandFragment or more than
        // one.
        fragment = game.supportFragmentManager.fragments.filterIsInstance<AnswerIdiomThousandFragment>().single()
        awaitQuestion(question)
    }

    private fun awaitQuestion(num: Int) = try {
        TestServer.awaitMain("question $num") {
            pass()
            // Ready means the view model's question has the wanted number and answerLLy has its
            // eight key views, so fill can find keys as soon as this returns.
            fragment.mViewModel.questionBean.value?.questions?.question_num == num && fragment.mDatabind.answerLLy.childCount == 8
        }
    } catch (e: AssertionError) {
        // On timeout, the failure message carries the latest toast, question number, key count,
        // user record, decor children and child fragments, so a stuck screen can be read from the
        // report.
        throw AssertionError("toast=${ShadowToast.getTextOfLatestToast()} q=${fragment.mViewModel.questionBean.value?.questions?.question_num} keys=${fragment.mDatabind.answerLLy.childCount} user=${user()} popups=${(game.window.decorView as ViewGroup).children.toList()} frags=${fragment.childFragmentManager.fragments}")
    }

    /**
     * XPopup views are added as children of the activity's decor view. lastOrNull returns the most
     * recently added one of type T, or null when none is showing. The lottery test passes its own
     * activity instead of game.
     */
    private inline fun <reified T : BasePopupView> popup(activity: Activity = game): T? =
        (activity.window.decorView as ViewGroup).children.filterIsInstance<T>().lastOrNull()

    /** 按键上的字依次填进空格 */
    private fun fill(words: List<String>) = words.forEach { w ->
        val keys = fragment.mDatabind.answerLLy
        // Only keys with visibility 0 (View.VISIBLE) whose idiomKeyTv shows w are counted, so a
        // key the screen has hidden cannot match. first throws, failing the test, if no such key
        // exists.
        val index = (0 until keys.childCount).first { val k = keys.getChildAt(it); k.visibility == 0 && k.findViewById<android.widget.TextView>(R.id.idiomKeyTv).text == w }
        keys.getChildAt(index).performClick()
        // A second of looper time after each click lets the cell update run before the next key is
        // looked up. After the last character, it also lets the answer check run.
        pass()
    }

    /**
     * Asserted non-null, so it is only valid once a question has loaded.
     */
    private fun num() = fragment.mViewModel.questionBean.value!!.questions.question_num

    /**
     * Lists the expected character for each blank grid, in board order, from the server seed's
     * idioms array rather than from the screen. g.id - 1 splits into an idiom offset (divided by
     * 4) and a character position (mod 4), and each question number shifts the idiom by two. For
     * example, on question 1, grid id 6 gives idiom (2 + 1) % size = 3 and its character at
     * position 1.
     */
    private fun answer() = fragment.mViewModel.questionBean.value!!.questions.idiom.flatMap { it.grids }.filter { it.isSpace }
        .map { g -> server.state.seed.getAsJsonObject("answer_idiom").getAsJsonArray("idioms").map { it.asString }.let { list -> list[(num() * 2 + (g.id - 1) / 4) % list.size][(g.id - 1) % 4].toString() } }

    @Test
    fun rightIdiomPassesTheLevelAndSpendsALife() {
        launch()
        // A fresh user starts with five lives on the display.
        assertEquals("5", fragment.mViewModel.lives.value)
        fill(answer())
        awaitQuestion(2)
        // Level 1 on the server and four lives left show that a correct answer both passes the
        // level and spends one life.
        assertEquals(1L, user().get("level").asLong)
        assertEquals("4", fragment.mViewModel.lives.value)
    }

    @Test
    fun wrongIdiomDoesNotPassAndReloadsTheQuestion() {
        launch()
        val right = answer()
        // The reversed order is a wrong answer unless the characters read the same both ways.
        fill(right.reversed())
        TestServer.awaitMain("wrong") { pass(); ShadowToast.getTextOfLatestToast() == "答案不对，再想想" }
        // After the wrong-answer toast, the question reloads with every blank cell emptied.
        TestServer.awaitMain("reloaded") { pass(); fragment.mViewModel.questionBean.value!!.questions.idiom.flatMap { it.grids }.filter { it.isSpace }.all { it.idiom.isNullOrEmpty() } }
        assertEquals(0L, user().get("level").asLong)
        // Level stays 0 while lives drop from 5 to 4, so a wrong attempt still costs a life.
        assertEquals(4L, user().get("lives").asLong)
    }

    @Test
    fun fastPassSpendsAPassAndPassesTheLevel() {
        launch()
        // Three fast passes are shown at the start. After one is used, the server's i_fast and the
        // display both read 2.
        assertEquals("3", fragment.mViewModel.fastNumCount.value)
        fragment.mDatabind.fastPassBtn.performClick()
        awaitQuestion(2)
        assertEquals(2L, user().get("i_fast").asLong)
        assertEquals("2", fragment.mViewModel.fastNumCount.value)
    }

    @Test
    fun withoutLivesFastPassIsRefusedAndVideoPassStillWorks() {
        // With a single life, the first correct answer leaves zero, which is the state the refusal
        // below needs.
        launch { it.addProperty("lives", 1) }
        fill(answer())
        awaitQuestion(2)
        assertEquals("0", fragment.mViewModel.lives.value)
        fragment.mDatabind.fastPassBtn.performClick()
        // Fast pass is refused at zero lives with the energy toast, while the video pass below
        // needs no life.
        assertEquals("能量值不足!", ShadowToast.getTextOfLatestToast())
        fragment.mDatabind.adBtn.performClick()
        // Five seconds of looper time let the video ad flow finish before the pass is reported.
        pass(5)
        awaitQuestion(3)
        // The progress message is a custom-view toast. Its text is therefore read from each shown
        // toast's TextView, not from getTextOfLatestToast.
        assertTrue(shadowOf(game.application).shownToasts.any { (it.view as? android.widget.TextView)?.text == "恭喜闯关进度+1\n再过49关即得1元" })
        // The video pass spends a daily i_skip chance, leaving 4 on the server.
        assertEquals(4L, user().get("i_skip").asLong)
        pass()
        // After one more second, the video button is disabled.
        assertTrue(!fragment.mDatabind.adBtn.isEnabled)
    }

    @Test
    fun signInGivesTodaysEnergyOnce() {
        launch()
        fragment.mDatabind.answerSignIv.performClick()
        // The sign-in dialog is an XPopup, so it is found among the decor children.
        TestServer.awaitMain("sign dialog") { pass(); popup<AnswerQYSignInDialog>() != null }
        popup<AnswerQYSignInDialog>()!!.findViewById<android.view.View>(R.id.signInButton).performClick()
        pass(5)
        // Lives go from 5 to 6 on the display once the sign-in reward is applied.
        TestServer.awaitMain("signed") { pass(); fragment.mViewModel.lives.value == "6" }
        // The sign icon switches to the signed image, checked through the resource id its drawable
        // was created from.
        assertEquals(com.garrilix.answer.R.mipmap.icon_answer_signed, shadowOf(fragment.mDatabind.answerSignIv.drawable).createdFromResId)
        // Closing the dialog must also unregister it from the default EventBus.
        popup<AnswerQYSignInDialog>()!!.apply { findViewById<android.view.View>(R.id.ivClose).performClick() }.let { assertTrue(!EventBus.getDefault().isRegistered(it)) }
    }

    @Test
    fun stageRedPacketAfterTheFifthLevel() {
        // Level 4 on the server makes question 5 load, so one correct answer completes the fifth
        // level.
        launch(5) { it.addProperty("level", 4) }
        fill(answer())
        // The stage red packet shows as the fragment's only child DialogFragment. single fails if
        // another child dialog is present.
        TestServer.awaitMain("red packet") { pass(); fragment.childFragmentManager.fragments.isNotEmpty() }
        val dialog = fragment.childFragmentManager.fragments.single() as androidx.fragment.app.DialogFragment
        dialog.dialog!!.findViewById<android.view.View>(R.id.submitTv).performClick()
        pass(5)
        // Claiming credits 30 to the server balance and sets i_red_1.
        TestServer.awaitMain("cash") { pass(); user().get("money").asLong == 30L }
        assertTrue(user().get("i_red_1").asBoolean)
        // Calling startRedPack for the same stage again is refused by the server with the
        // already-claimed toast.
        fragment.mViewModel.startRedPack("5")
        TestServer.awaitMain("claimed once") { pass(); ShadowToast.getTextOfLatestToast() == "红包已领取" }
    }

    @Test
    fun lotteryDrawsOncePerCountAndHandsTheResultBack() {
        // i_date set to today with i_cj 2 gives two lottery draws for the day.
        launch { it.addProperty("i_date", DateUtils.getCurrentDate()); it.addProperty("i_cj", 2) }
        pass(2)
        fragment.mDatabind.cjBtn.performClick()
        // The lottery opens as another BaseReplaceFragmentActivity, built from its recorded intent
        // the same way launch builds the game.
        TestServer.awaitMain("lottery") { shadowOf(game).peekNextStartedActivity() != null }
        val intent = shadowOf(game).nextStartedActivity
        val lottery = Robolectric.buildActivity(BaseReplaceFragmentActivity::class.java, intent).setup().get()
        TestServer.awaitMain("count") { pass(); lottery.findViewById<android.widget.TextView>(R.id.countTv).text == "剩余2次" }
        lottery.findViewById<android.view.View>(R.id.drawTv).performClick()
        TestServer.awaitMain("prize") { pass(); popup<AnswerLotteryGoldDialog>(lottery) != null }
        // After one draw, i_cj drops to 1, the count line shows the wait before the next draw, and
        // the draw button is disabled.
        assertEquals(1L, user().get("i_cj").asLong)
        assertEquals("剩余1次，30秒后可抽", lottery.findViewById<android.widget.TextView>(R.id.countTv).text)
        assertTrue(!lottery.findViewById<android.view.View>(R.id.drawTv).isEnabled)
        popup<AnswerLotteryGoldDialog>(lottery)!!.dismiss()
        // Back while draws remain brings up the retain dialog. Its submitIv keeps the lottery page
        // open.
        lottery.onBackPressedDispatcher.onBackPressed()
        popup<AnswerLotteryRetainDialog>(lottery)!!.findViewById<android.view.View>(R.id.submitIv).performClick()
        assertTrue(!lottery.isFinishing)
        // Clearing i_cj_end on the server ends the cooldown there. The client's countdown has not
        // run, so the button is re-enabled by hand.
        user { addProperty("i_cj_end", 0) }
        lottery.findViewById<android.view.View>(R.id.drawTv).apply { isEnabled = true }.performClick()
        // The second draw uses up the last count.
        TestServer.awaitMain("second prize") { pass(); user().get("i_cj").asLong == 0L && popup<AnswerLotteryGoldDialog>(lottery) != null }
        popup<AnswerLotteryGoldDialog>(lottery)!!.dismiss()
        // With no draws left, back finishes the page at once and hands RESULT_OK back to the game.
        lottery.onBackPressedDispatcher.onBackPressed()
        assertTrue(lottery.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(lottery).resultCode)
    }

    @Test
    fun leavingOffersTheRetainDialogThenFinishes() {
        launch()
        // Back on the game first shows AnswerBackDialog. Its cancelTv leaves and finishes the
        // activity.
        game.onBackPressedDispatcher.onBackPressed()
        TestServer.awaitMain("retain") { pass(); popup<AnswerBackDialog>() != null }
        popup<AnswerBackDialog>()!!.findViewById<android.view.View>(R.id.cancelTv).performClick()
        assertTrue(game.isFinishing)
    }

    @Test
    fun tappingAFilledCellClearsItAndGivesTheKeyBack() {
        // Starts at question 28 and fills only the first blank.
        launch(28) { it.addProperty("level", 27) }
        val words = answer()
        fill(words.take(1))
        val grids = fragment.mViewModel.questionBean.value!!.questions.idiom.flatMap { it.grids }
        // The third blank cell, which the partial fill left empty.
        val cell = grids.filter { it.isSpace }[2]
        // Finds the cell's view by adapter position, taken as its index in the flattened grid
        // list, then gives the screen a second to react.
        val tap = { fragment.mDatabind.idiomRv.findViewHolderForAdapterPosition(grids.indexOf(cell))!!.itemView.performClick(); pass() }
        // The first tap selects this empty cell, so the next key lands in it rather than in the
        // second blank.
        tap()
        fill(listOf(words[2]))
        assertEquals(words[2], cell.idiom)
        // Tapping a filled cell empties it.
        tap()
        assertEquals("", cell.idiom)
        val keys = fragment.mDatabind.answerLLy
        // words[1] was never placed and words[2] has been taken back, so a visible key must show
        // each of them again.
        TestServer.awaitMain("keys back") { pass(); listOf(words[1], words[2]).all { w -> (0 until keys.childCount).map { keys.getChildAt(it) }.any { it.visibility == 0 && it.findViewById<android.widget.TextView>(R.id.idiomKeyTv).text == w } } }
    }

    @Test
    fun firstVisitOfTheDayShowsTheWithdrawalLevelThenTheKeyGuide() {
        // Clearing the date and the key-guide flag brings back the first-visit-of-the-day flow.
        SpUtils.putString("KEY_SHOW_ANSWER_LEVEL", "")
        SpUtils.putBoolean("KEY_ANSWER_GUIDE_2", false)
        launch()
        TestServer.awaitMain("level dialog") { pass(); popup<AnswerTxLevelDialog>() != null }
        assertEquals("闯到第50关", popup<AnswerTxLevelDialog>()!!.findViewById<android.widget.TextView>(R.id.titleTv).text)
        popup<AnswerTxLevelDialog>()!!.findViewById<android.view.View>(R.id.submitTv).performClick()
        pass()
        // The key guide is a plain clickable view added last to the decor, not an XPopup.
        val guide = (game.window.decorView as ViewGroup).children.last()
        assertTrue(guide !is BasePopupView && guide.isClickable)
        // The guided key at index 2 shows the first right character.
        assertEquals(answer().first(), fragment.mDatabind.answerLLy.getChildAt(2).findViewById<android.widget.TextView>(R.id.idiomKeyTv).text)
        guide.performClick()
        pass()
        // Tapping the guide stores its flag, removes the overlay so only one decor child remains,
        // and puts that character in the first blank.
        assertTrue(SpUtils.getBoolean("KEY_ANSWER_GUIDE_2", false))
        assertEquals(1, (game.window.decorView as ViewGroup).childCount)
        assertEquals(answer().first(), fragment.mViewModel.questionBean.value!!.questions.idiom.flatMap { it.grids }.first { it.isSpace }.idiom)
    }

    @Test
    fun keyGuideSwapsOnceWhenTheThirdKeyRepeatsTheRightOne() {
        SpUtils.putString("KEY_SHOW_ANSWER_LEVEL", "")
        SpUtils.putBoolean("KEY_ANSWER_GUIDE_2", false)
        // Copies idiom 24 into slot 1. Idiom 24 is the one answer picks for question 12's grid ids
        // 1 to 4 when the list holds more than 24 entries. The next assertion checks that the keys
        // at 0 and 2 then show the same character.
        server.state.seed.getAsJsonObject("answer_idiom").getAsJsonArray("idioms").let { it.set(1, it.get(24)) }
        launch(12) { it.addProperty("level", 11) }
        val keys = fragment.mDatabind.answerLLy
        assertEquals(keys.getChildAt(0).findViewById<android.widget.TextView>(R.id.idiomKeyTv).text, keys.getChildAt(2).findViewById<android.widget.TextView>(R.id.idiomKeyTv).text)
        TestServer.awaitMain("level dialog") { pass(); popup<AnswerTxLevelDialog>() != null }
        popup<AnswerTxLevelDialog>()!!.findViewById<android.view.View>(R.id.submitTv).performClick()
        pass()
        (game.window.decorView as ViewGroup).children.last().performClick()
        pass()
        // The guide tap already placed the first character, so only the rest are filled. Reaching
        // question 13 shows that the guide chose the right key despite the duplicate.
        fill(answer().drop(1))
        awaitQuestion(13)
    }

    @Test
    fun reachingAWithdrawalLevelShowsTheTaskDialogAndToast() {
        // Level 49 makes question 50 load. Answering it reaches a withdrawal level, which opens
        // the TxTaskDialog child fragment and then the task-complete toast.
        launch(50) { it.addProperty("level", 49) }
        fill(answer())
        TestServer.awaitMain("tx dialog") { pass(); fragment.childFragmentManager.findFragmentByTag("TxTaskDialog") != null }
        TestServer.awaitMain("task toast") { pass(); ShadowToast.getTextOfLatestToast() == "恭喜完成提现任务！\n返回首页可领取提现奖励" }
    }

    @Test
    fun partyTimeNeedsNoLivesAndAsksBeforeLeaving() {
        // No lives, but i_party_end is a minute ahead in epoch seconds, which starts party time.
        launch { it.addProperty("lives", 0); it.addProperty("i_party_end", System.currentTimeMillis() / 1000 + 60) }
        pass(2)
        // isPartTime is true, and a correct answer still loads question 2 with zero lives.
        assertEquals(true, fragment.mViewModel.isPartTime.value)
        fill(answer())
        awaitQuestion(2)
        game.onBackPressedDispatcher.onBackPressed()
        // In party time, back shows AnswerLotteryPdRetainDialog instead of AnswerBackDialog, and
        // its cancelIv leaves.
        TestServer.awaitMain("party retain") { pass(); popup<AnswerLotteryPdRetainDialog>() != null }
        popup<AnswerLotteryPdRetainDialog>()!!.findViewById<android.view.View>(R.id.cancelIv).performClick()
        assertTrue(game.isFinishing)
    }

    @Test
    fun serverRefusesAStaleQuestionAndAVideoPassInCooldown() {
        // One i_skip chance for today, with i_skip_end a minute ahead, puts the video pass in
        // cooldown.
        launch { it.addProperty("i_date", DateUtils.getCurrentDate()); it.addProperty("i_skip", 1); it.addProperty("i_skip_end", System.currentTimeMillis() / 1000 + 60) }
        // Calls the view model directly so the request reaches the server without the screen's own
        // gating. This call is refused with the cooldown toast.
        fragment.mViewModel.answerGoing("q1", "1", "1")
        TestServer.awaitMain("cooldown") { pass(); ShadowToast.getTextOfLatestToast() == "冷却中，请稍后再试" }
        // A question that does not match the current one is refused as stale.
        fragment.mViewModel.answerGoing("q9", "9", "0")
        TestServer.awaitMain("stale") { pass(); ShadowToast.getTextOfLatestToast() == "题目已过期" }
        game.onBackPressedDispatcher.onBackPressed()
        TestServer.awaitMain("retain") { pass(); popup<AnswerBackDialog>() != null }
        // The back dialog's text then points at signing in for energy.
        assertEquals("今日签到可领能量", popup<AnswerBackDialog>()!!.findViewById<android.widget.TextView>(R.id.contentTv).text)
        // Level 0 and lives 5 show that neither refused request changed the user.
        assertEquals(0L, user().get("level").asLong)
        assertEquals(5L, user().get("lives").asLong)
    }
}
