/*
 * Runs the quiz home fragment inside the home activity against a local quiz server. It checks what
 * the fragment renders from the server's answers, how its timers count down, and how its popups
 * lead through sign-in, energy refill, rewards, ranking, tasks and withdrawal. Before launch, a
 * test can edit the answer_home seed or the prepare block's object. Afterwards it edits the stored
 * user through user, then calls reloadData or taps a view so the fragment asks again. Time moves
 * through pass, which idles the main looper; tap idles a second, clicks, then waits for a
 * condition. Money in the user record is in hundredths of the shown amount, so 150 shows as ¥1.50.
 */
package com.garrilix.answer

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.core.view.children
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bramelix.qcjb.MediaHost
import com.bramelix.qcjb.TestServer
import com.garrilix.answer.mvvm.ui.activity.AnswerQYActivity
import com.garrilix.answer.mvvm.ui.activity.WebActivity
import com.garrilix.answer.mvvm.ui.dialog.AnswerHomeSignInDialog
import com.garrilix.answer.mvvm.ui.dialog.AnswerResultDialog
import com.garrilix.answer.mvvm.ui.dialog.EnergyOverDialog
import com.garrilix.answer.mvvm.ui.dialog.GameTaskDialog
import com.garrilix.answer.mvvm.ui.dialog.LimitedActivityDialog
import com.garrilix.answer.mvvm.ui.dialog.RankDialog
import com.garrilix.answer.mvvm.ui.dialog.SecurityVerificationDialog
import com.garrilix.answer.mvvm.ui.dialog.SelectWithdrawWayDialog
import com.garrilix.answer.mvvm.ui.fragment.AnswerHomeFragment
import com.garrilix.common.network.NetworkRequest
import com.garrilix.mvvm.ui.BaseReplaceFragmentActivity
import com.garrilix.walk.home.activity.HomeActivity
import com.google.gson.JsonObject
import com.lxj.xpopup.core.BasePopupView
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import server.ApiServer
import unnamed.BackgroundMusicHelper
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AnswerHomeFragmentTest {

    private lateinit var server: ApiServer
    /**
     * Drives the home activity's lifecycle in tests that pause, resume or destroy it.
     */
    private lateinit var controller: ActivityController<HomeActivity>
    private lateinit var home: HomeActivity
    private lateinit var fragment: AnswerHomeFragment

    @Before
    fun setUp() {
        // The quiz server starts with qy_open false; tests that need the limited-time challenge
        // set it to true in the seed before launch.
        server = TestServer.startQuiz(qyOpen = false)
        MediaHost.install()
        // Music starts paused, so each isPlaying check reflects only what the current test's
        // screen did.
        BackgroundMusicHelper.pause()
    }

    @After
    fun tearDown() = server.stop()

    /**
     * Tests change this seed object before launch, for example setting qy_open.
     */
    private fun seed(): JsonObject = server.state.seed.getAsJsonObject("answer_home")

    /**
     * Applies change to the stored user record and returns the record; with the default empty
     * change it is a plain read, as in user().get("lives").
     */
    private fun user(change: JsonObject.() -> Unit = {}) = TestServer.answer(server, change)

    /**
     * Runs posted work and timer ticks for whole seconds of looper time.
     */
    private fun pass(seconds: Long = 1) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    private fun launch(prepare: (JsonObject) -> Unit = {}) {
        // prepare gets a JsonObject that tests fill with user fields such as lives or deadlines
        // before the first render.
        TestServer.openQuizHome(server, prepare).let { (c, f) -> controller = c; fragment = f }
        home = controller.get()
        // Two seconds let the first load and its popups settle before any assert.
        pass(2)
    }

    private inline fun <reified T : BasePopupView> popup(): T? =
        (home.window.decorView as ViewGroup).children.filterIsInstance<T>().lastOrNull()

    private fun <T : View> BasePopupView.view(id: Int): T = findViewById<T>(id)!!

    /**
     * Idling a second first lets earlier work settle; until names what the click must lead to, and
     * the default waits for nothing.
     */
    private fun tap(view: View, until: () -> Boolean = { true }) {
        pass()
        view.performClick()
        TestServer.awaitMain("after tap", until)
    }

    private fun toast() = ShadowToast.getTextOfLatestToast()

    /**
     * The daily sign-in popup shows by itself at launch, so tests that tap other views dismiss it
     * first.
     */
    private fun closeSignIn() {
        TestServer.awaitMain("sign-in popup") { popup<AnswerHomeSignInDialog>() != null }
        popup<AnswerHomeSignInDialog>()!!.dismiss()
    }

    @Test
    fun homeRendersLivesStatusAndBroadcastFromServer() {
        seed().addProperty("qy_open", true)
        launch()
        val bar = fragment.mDatabind.includeHomeTopBar
        assertEquals("5", bar.tvLives.text.toString())
        // With 5 lives, the next-life field shows the full label instead of a countdown.
        assertEquals("已满", bar.tvNextLiveTime.text.toString())
        assertEquals("¥0.00", bar.tvWithdrawLimit.text.toString())
        assertEquals("报名闯关，最高可得1000元", fragment.mDatabind.tvNoticeInfo.text.toString())
        // Two broadcast entries must fill the flipper, and it must be flipping.
        TestServer.awaitMain("broadcast") { fragment.mDatabind.vfRollingInfo.childCount == 2 }
        assertTrue(fragment.mDatabind.vfRollingInfo.isFlipping)
        TestServer.awaitMain("music") { BackgroundMusicHelper.isPlaying }
    }

    @Test
    fun livesRefillOnTimeAndCountDown() {
        // With 1 life and life_at 1250 seconds in the past, the screen shows 3 lives and a
        // minutes:seconds countdown starting with 09.
        launch { it.addProperty("lives", 1); it.addProperty("life_at", System.currentTimeMillis() / 1000 - 1250) }
        val bar = fragment.mDatabind.includeHomeTopBar
        assertEquals("3", bar.tvLives.text.toString())
        val shown = bar.tvNextLiveTime.text.toString()
        assertTrue(shown, shown.matches(Regex("09:\\d\\d")))
        pass(3)
        // The countdown text is fixed-width mm:ss, so a string compare tells whether it fell
        // during the 3 seconds.
        assertTrue(bar.tvNextLiveTime.text.toString() < shown)
    }

    @Test
    fun challengeAndUnwithdrawnTimersRunOutAndAskTheServer() {
        launch()
        // Deadlines are epoch seconds on the real clock, here 4 seconds ahead.
        val end = System.currentTimeMillis() / 1000 + 4
        user { addProperty("cg_end", end) }
        user { addProperty("qy_result", 5) }
        user { addProperty("qy_seen", true) }
        user { addProperty("adopt_end", end) }
        // reloadData asks the server again after the user edits; the pass progress bar shows once
        // the challenge deadline is seen.
        fragment.reloadData()
        TestServer.awaitMain("status 2") { fragment.mDatabind.includePassProgressBar.root.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, fragment.mDatabind.gpNoWithdraw.visibility)
        val left = fragment.mDatabind.includePassProgressBar.tvTimeLeft
        val shown = left.text.toString()
        pass(2)
        assertTrue(left.text.toString() < shown)
        // pass advances the looper's clock, not System.currentTimeMillis, so the test sleeps in
        // real time until 200 ms past end before letting the timers run out.
        Thread.sleep(end * 1000 - System.currentTimeMillis() + 200)
        pass(5)
        // Once both deadlines pass, the unwithdrawn group hides and the result popup offers
        // another challenge.
        assertEquals(View.GONE, fragment.mDatabind.gpNoWithdraw.visibility)
        TestServer.awaitMain("result") { popup<AnswerResultDialog>()?.isShow() == true }
        assertEquals("再次挑战", popup<AnswerResultDialog>()!!.view<TextView>(R.id.tvAction).text.toString())
    }

    @Test
    fun pullToRefreshAndReloadKeepDataWhenTheServerFails() {
        launch()
        user { addProperty("money", 150) }
        val srl = fragment.mDatabind.srlRefresh
        srl.isRefreshing = true
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(srl) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        // money 150 is shown as ¥1.50 after the pulled reload.
        TestServer.awaitMain("reload") { fragment.mDatabind.includeHomeTopBar.tvWithdrawLimit.text.toString() == "¥1.50" }
        assertFalse(fragment.mDatabind.srlRefresh.isRefreshing)
        // Points the client at port 1 on the loopback address, so the next reload cannot reach the
        // server.
        NetworkRequest.baseUrl = "http://127.0.0.1:1/"
        srl.isRefreshing = true
        fragment.reloadData()
        // Even a failed reload must end the refresh spinner.
        TestServer.awaitMain("failed reload") { !srl.isRefreshing }
        closeSignIn()
        // Start still opens the game host page using the data loaded before the failure.
        tap(fragment.mDatabind.ivStartUp) { shadowOf(home).peekNextStartedActivity() != null }
        assertEquals(BaseReplaceFragmentActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
    }

    @Test
    fun musicToggleFlipsAndIsRemembered() {
        launch()
        tap(fragment.mDatabind.includeHomeTopBar.ivSwitchBg)
        assertFalse(BackgroundMusicHelper.isPlaying)
        // The choice is saved under KEY_OPEN_ANSWER_MUSIC, which reads as true when unset.
        assertFalse(unnamed.SpUtils.getBoolean("KEY_OPEN_ANSWER_MUSIC", true))
        tap(fragment.mDatabind.includeHomeTopBar.ivSwitchBg)
        TestServer.awaitMain("music") { BackgroundMusicHelper.isPlaying }
    }

    @Test
    fun savedMusicOffStaysOffAtRenderAndOnResume() {
        unnamed.SpUtils.putBoolean("KEY_OPEN_ANSWER_MUSIC", false)
        launch()
        assertFalse(BackgroundMusicHelper.isPlaying)
        // Resuming must not restart music the user turned off.
        controller.pause().resume()
        pass()
        assertFalse(BackgroundMusicHelper.isPlaying)
    }

    @Test
    fun rulesAndWalletOpenTheirPages() {
        launch()
        tap(fragment.mDatabind.includeHomeTopBar.stvRule)
        val web = shadowOf(home).nextStartedActivity
        assertEquals(WebActivity::class.java.name, web.component!!.className)
        // The rules page opens in WebActivity with a web_url naming the rules.
        assertTrue(web.getStringExtra("web_url")!!.contains("千元挑战规则"))
        tap(fragment.mDatabind.includeHomeTopBar.toTxIv)
        // The wallet icon toTxIv opens a BaseReplaceFragmentActivity page.
        assertEquals(BaseReplaceFragmentActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
    }

    @Test
    fun zeroLivesOpensEnergyDialogAndVideoRefillsOncePerAllowance() {
        launch { it.addProperty("lives", 0) }
        closeSignIn()
        // With no lives, start opens EnergyOverDialog and starts no activity.
        tap(fragment.mDatabind.ivStartUp) { popup<EnergyOverDialog>()?.isShow() == true }
        assertEquals(null, shadowOf(home).peekNextStartedActivity())
        val dialog = popup<EnergyOverDialog>()!!
        tap(dialog.view(R.id.tvClaim))
        // Right after the claim tap the server still holds 0 lives; the refill comes only after
        // time passes.
        assertEquals(0L, user().get("lives").asLong)
        pass(4)
        // After the refill, 3 lives show, a success toast appears, the dialog closes and start
        // opens the game page.
        TestServer.awaitMain("lives") { fragment.mDatabind.includeHomeTopBar.tvLives.text.toString() == "3" }
        assertEquals("免费领能量成功", toast())
        assertFalse(dialog.isShow())
        tap(fragment.mDatabind.ivStartUp) { shadowOf(home).peekNextStartedActivity() != null }
        assertEquals(BaseReplaceFragmentActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)

        user { addProperty("lives", 0) }
        // With energy_times at 3, the same claim is refused with a toast and lives stay 0.
        user { addProperty("energy_times", 3) }
        fragment.reloadData()
        TestServer.awaitMain("no lives") { fragment.mDatabind.includeHomeTopBar.tvLives.text.toString() == "0" }
        tap(fragment.mDatabind.ivStartUp) { popup<EnergyOverDialog>()?.isShow() == true }
        tap(dialog.view(R.id.tvClaim))
        pass(4)
        TestServer.awaitMain("refused") { toast() == "今日免费能量已领完" }
        assertEquals(0L, user().get("lives").asLong)
    }

    @Test
    fun tappingTheShownTabAgainOpensNoSecondChallengePopup() {
        seed().addProperty("qy_open", true)
        launch()
        // Child 1 of home_tabs is the quiz tab.
        val quizTab = home.findViewById<ViewGroup>(com.garrilix.walk.R.id.home_tabs).getChildAt(1)
        repeat(2) { tap(quizTab) }
        pass(2)
        // Two taps on the already shown tab must leave exactly one LimitedActivityDialog on the
        // window.
        assertEquals(1, (home.window.decorView as ViewGroup).children.filterIsInstance<LimitedActivityDialog>().count())
    }

    @Test
    fun signUpThenResultThenVerifiedAlipayWithdrawal() {
        seed().addProperty("qy_open", true)
        launch()
        val limited = popup<LimitedActivityDialog>()!!
        assertTrue(limited.isShow())
        // Signing up through the popup's image opens AnswerQYActivity and sets a cg_end on the
        // server.
        tap(limited.view(R.id.imgAnim)) { shadowOf(home).peekNextStartedActivity() != null }
        assertEquals(AnswerQYActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
        assertTrue(user().get("cg_end").asLong > 0)
        TestServer.awaitMain("status 2") { fragment.mDatabind.includePassProgressBar.root.visibility == View.VISIBLE }

        user { addProperty("cg_num", 1000) }
        // cg_end 1 is long past, so the reload sees the challenge ended with cg_num 1000 and
        // offers a withdrawal.
        user { addProperty("cg_end", 1) }
        fragment.reloadData()
        TestServer.awaitMain("result") { popup<AnswerResultDialog>()?.isShow() == true }
        val result = popup<AnswerResultDialog>()!!
        assertEquals("立即提现", result.view<TextView>(R.id.tvAction).text.toString())
        assertEquals(View.VISIBLE, fragment.mDatabind.lavUnWithdraw.visibility)
        tap(result.view(R.id.tvAction)) { popup<SecurityVerificationDialog>()?.isShow() == true }
        val security = popup<SecurityVerificationDialog>()!!
        // A 5-digit phone is refused; the 11-digit one passes verification.
        security.view<EditText>(R.id.etPhone).setText("12345")
        tap(security.view(R.id.tvConfirm)) { toast() == "请输入正确的手机号" }
        security.view<EditText>(R.id.etPhone).setText("13800138000")
        tap(security.view(R.id.tvConfirm)) { popup<SelectWithdrawWayDialog>()?.isShow() == true }
        val way = popup<SelectWithdrawWayDialog>()!!
        tap(way.view(R.id.tvWayWx))
        // No openid is set on this user, and choosing tvWayWx ends in a toast asking to bind
        // first.
        tap(way.view(R.id.tvConfirm)) { toast() == "请先绑定微信" }
        tap(fragment.mDatabind.lavUnWithdraw) { popup<AnswerResultDialog>()?.isShow() == true }
        // Reopening the result from lavUnWithdraw leads straight to the same way popup, without a
        // second verification.
        tap(popup<AnswerResultDialog>()!!.view(R.id.tvAction)) { way.isShow() }
        tap(way.view(R.id.tvWayAli))
        tap(way.view(R.id.tvConfirm)) { toast() == "提现申请成功" }
        // A successful tvWayAli withdrawal sets alipay_bound on the user and hides the unwithdrawn
        // marker.
        assertTrue(user().get("alipay_bound").asBoolean)
        assertEquals(View.GONE, fragment.mDatabind.lavUnWithdraw.visibility)
    }

    @Test
    fun pendingRewardOfAnEarlierSessionWithdrawsToTheBoundWechat() {
        launch {
            it.addProperty("qy_result", 5); it.addProperty("qy_seen", true); it.addProperty("phone", "13800138000")
            it.addProperty("adopt_end", System.currentTimeMillis() / 1000 + 600)
            server.state.users().single().data.addProperty("openid", "oWechatUser")
        }
        closeSignIn()
        // The pending result, with phone and openid already on the user, goes from the result
        // popup straight to the way popup, and tvWayWx succeeds.
        tap(fragment.mDatabind.lavUnWithdraw) { popup<AnswerResultDialog>()?.isShow() == true }
        tap(popup<AnswerResultDialog>()!!.view(R.id.tvAction)) { popup<SelectWithdrawWayDialog>()?.isShow() == true }
        val way = popup<SelectWithdrawWayDialog>()!!
        tap(way.view(R.id.tvWayWx))
        tap(way.view(R.id.tvConfirm)) { toast() == "提现申请成功" }
        assertEquals(View.GONE, fragment.mDatabind.lavUnWithdraw.visibility)
    }

    @Test
    fun dailySignInAddsTheDaysGoldOnceAndVideoSignPaysMore() {
        launch()
        TestServer.awaitMain("sign-in popup") { popup<AnswerHomeSignInDialog>()?.isShow() == true }
        val dialog = popup<AnswerHomeSignInDialog>()!!
        tap(dialog.view(R.id.tvSignBtn))
        // A normal sign adds 10 to money, shown as ¥0.10.
        tap(dialog.view(R.id.tvNormalSign)) { !dialog.isShow() }
        TestServer.awaitMain("gold") { fragment.mDatabind.includeHomeTopBar.tvWithdrawLimit.text.toString() == "¥0.10" }
        dialog.show()
        // A second normal sign on the same day fails, and money stays 10.
        tap(dialog.view(R.id.tvNormalSign)) { toast() == "签到失败！" }
        assertEquals(10L, user().get("money").asLong)

        // Clearing sign_date and resetting sign_count makes the day signable again.
        user { remove("sign_date") }
        user { addProperty("sign_count", 0) }
        tap(dialog.view(R.id.tvSeniorSign))
        // The video sign pays only after time passes: money is still 10 at once and 60 after 4
        // seconds, 50 more than a normal sign.
        assertEquals(10L, user().get("money").asLong)
        pass(4)
        TestServer.awaitMain("video gold") { user().get("money").asLong == 60L }

        // The sign-in dialog is registered on EventBus while the screen lives and must be
        // unregistered once the activity is destroyed.
        assertTrue(EventBus.getDefault().isRegistered(dialog))
        controller.pause().stop().destroy()
        assertFalse(EventBus.getDefault().isRegistered(dialog))
    }

    @Test
    fun rankShowsBothListsWithTheUsersOwnGold() {
        // earned 250 shows as 2.50 on the gold tab, and level 12 shows on the default tab.
        launch { it.addProperty("earned", 250); it.addProperty("level", 12) }
        closeSignIn()
        tap(fragment.mDatabind.tvRank) { popup<RankDialog>()?.isShow() == true }
        val rank = popup<RankDialog>()!!
        TestServer.awaitMain("rank") { rank.view<TextView>(R.id.tvMyRank).text.toString() == "12关" }
        tap(rank.view(R.id.tvTabGold))
        assertEquals("已获2.50元", rank.view<TextView>(R.id.tvMyRank).text.toString())
        assertTrue(rank.view<TextView>(R.id.tvMyName).text.toString().startsWith("第6名"))
    }

    @Test
    fun tasksAreClaimableOnceWhenDone() {
        launch()
        closeSignIn()
        tap(fragment.mDatabind.lavTask) { popup<GameTaskDialog>()?.isShow() == true }
        val tasks = popup<GameTaskDialog>()!!
        val list = tasks.view<androidx.recyclerview.widget.RecyclerView>(R.id.recyclerView)
        // The first tab lists 3 tasks, and the first is the sign task, not yet done.
        TestServer.awaitMain("tasks") { list.childCount == 3 }
        val signTask = list.getChildAt(0).findViewById<TextView>(R.id.stv_btn)!!
        assertEquals("去完成", signTask.text.toString())
        // Its button opens the sign-in popup and closes the task list.
        tap(signTask) { popup<AnswerHomeSignInDialog>()?.isShow() == true }
        assertFalse(tasks.isShow())
        val sign = popup<AnswerHomeSignInDialog>()!!
        tap(sign.view(R.id.tvSignBtn))
        tap(sign.view(R.id.tvNormalSign)) { !sign.isShow() }
        tap(fragment.mDatabind.lavTask) { tasks.isShow() }
        TestServer.awaitMain("claimable") { list.getChildAt(0)?.findViewById<TextView>(R.id.stv_btn)?.text.toString() == "领取" }
        // Claiming the done task pays 10 more: 10 from signing plus 10 here make 20, and the list
        // closes.
        tap(list.getChildAt(0).findViewById<View>(R.id.stv_btn)!!) { toast() == "恭喜您领了0.10元" }
        assertEquals(20L, user().get("money").asLong)
        assertFalse(tasks.isShow())
        tap(fragment.mDatabind.lavTask) { tasks.isShow() }
        TestServer.awaitMain("taken") { list.getChildAt(0)?.findViewById<TextView>(R.id.stv_btn)?.text.toString() == "已领取" }
        // Claiming task "1" again through the view model is refused, and money stays 20.
        fragment.mViewModel.takeTask("1")
        TestServer.awaitMain("refused") { toast() == "奖励已领取" }
        assertEquals(20L, user().get("money").asLong)
    }

    @Test
    fun aClaimAnsweredOnTheOtherTabMarksTheTabItWasMadeOn() {
        launch { it.addProperty("withdraw_date", java.time.LocalDate.now().toString()) }
        closeSignIn()
        var loads = 0
        // Counts each task list the view model delivers, so tab switches can be awaited by count.
        fragment.mViewModel.taskListLiveData().observeForever { loads++ }
        tap(fragment.mDatabind.lavTask) { popup<GameTaskDialog>()?.isShow() == true }
        val tasks = popup<GameTaskDialog>()!!
        val list = tasks.view<androidx.recyclerview.widget.RecyclerView>(R.id.recyclerView)
        // The first tab is loaded when the dialog is built and again when it is shown.
        TestServer.awaitMain("tasks") { loads == 2 }
        tap(tasks.view(R.id.tvTab2)) { loads == 3 }
        tap(tasks.view(R.id.tvTab1)) { list.childCount == 3 }
        // The claim on tab 1's third task is sent, and tab 2 is selected without idling, before
        // the answer is handled.
        list.getChildAt(2).findViewById<View>(R.id.stv_btn)!!.performClick()
        tasks.view<View>(R.id.tvTab2).performClick()
        TestServer.awaitMain("claimed") { toast() == "恭喜您领了0.30元" }
        // The answer must update tab 1, where the claim was made: its third status becomes 2, and
        // tab 2 stays 0, 0.
        assertEquals(listOf(listOf(0, 0, 2), listOf(0, 0)), listOf(1, 2).map { tab -> fragment.mViewModel.taskListMap()[tab]!!.map { it.status } })
    }

    @Test
    fun theTipRotationStopsWithTheView() {
        seed().addProperty("qy_open", true)
        launch()
        // rotateAnimator is private, so reflection reads the fragment's instance.
        val rotate = AnswerHomeFragment::class.java.getDeclaredField("rotateAnimator").apply { isAccessible = true }.get(fragment) as android.animation.Animator
        // Setting the same value still makes LiveData notify its observers, so the home render
        // that starts the rotation runs again.
        fragment.mViewModel.homeLiveData.value = fragment.mViewModel.homeLiveData.value
        assertTrue(rotate.isRunning)
        // Destroying the activity must stop the rotation.
        controller.pause().stop().destroy()
        assertFalse(rotate.isRunning)
    }
}
