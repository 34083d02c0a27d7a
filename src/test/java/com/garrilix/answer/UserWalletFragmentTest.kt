/*
 * Walks the quiz wallet, UserWalletFragment inside BaseReplaceFragmentActivity, through its
 * withdrawal steps against an in-process ApiServer. open enters from the quiz home's top-bar entry
 * and waits for the four withdrawal rows. tap clicks a row's status button and polls in 100 ms
 * steps until a given outcome appears. Some tests call the view model's withdraw directly to show
 * the server refusing steps the screen would otherwise gate. Binding, phone reading, SMS auth and
 * the captcha AlertDialog are driven through the activities and dialogs the wallet starts, and
 * results are checked on the server record and in toasts.
 */
package com.garrilix.answer

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Looper
import android.telephony.TelephonyManager
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import com.bramelix.qcjb.TestServer
import com.garrilix.answer.mvvm.ui.dialog.EnergyOverDialog
import com.garrilix.answer.mvvm.ui.dialog.LimitedActivityDialog
import com.garrilix.answer.mvvm.ui.dialog.WithdrawAccountDialog
import com.garrilix.answer.mvvm.ui.fragment.UserWalletFragment
import com.garrilix.mvvm.ui.BaseReplaceFragmentActivity
import com.garrilix.mvvm.ui.HomeSplashActivity
import com.garrilix.walk.R
import com.garrilix.walk.auth.activity.MessageAuthActivity
import com.garrilix.walk.home.activity.NewWithDrawDataActivity
import com.google.gson.JsonObject
import com.bramelix.qcjb.wxapi.WXEntryActivity
import com.lxj.xpopup.core.BasePopupView
import org.greenrobot.eventbus.EventBus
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import server.ApiServer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class UserWalletFragmentTest {

    private lateinit var server: ApiServer
    /**
     * The wallet's host activity, set by open. popup looks up dialogs on it.
     */
    private lateinit var page: Activity
    /**
     * Set by open. A test that never calls open leaves it uninitialised, which tearDown checks
     * for.
     */
    private lateinit var wallet: UserWalletFragment

    @Before
    fun setUp() {
        server = TestServer.startQuiz(qyOpen = false)
    }

    @After
    fun tearDown() {
        // EventBus.getDefault is shared across the test process, so the wallet's subscription and
        // any sticky events are dropped before the next test.
        if (::wallet.isInitialized) EventBus.getDefault().unregister(wallet)
        EventBus.getDefault().removeAllStickyEvents()
        server.stop()
    }

    private fun user(change: JsonObject.() -> Unit = {}) = TestServer.answer(server, change)

    private fun pass(seconds: Long = 1) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    /** 从答题首页的提现入口进入钱包 */
    private fun open(prepare: (JsonObject) -> Unit = {}) {
        // Unlike the game tests, prepare goes to openQuizHome itself, so the home loads with the
        // changed record.
        val (controller, answer) = TestServer.openQuizHome(server, prepare)
        val home = controller.get()
        pass()
        answer.mDatabind.includeHomeTopBar.toTxIv.performClick()
        // The wallet activity is built from the intent that the top-bar tap recorded.
        page = Robolectric.buildActivity(BaseReplaceFragmentActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        wallet = (page as BaseReplaceFragmentActivity).supportFragmentManager.fragments.filterIsInstance<UserWalletFragment>().single()
        // Four status buttons mean the withdrawal list has loaded.
        await("wallet") { rows().size == 4 }
    }

    /**
     * Returns only the rows the RecyclerView has laid out as children, each mapped to its
     * stv_status_btn text view.
     */
    private fun rows(): List<TextView> = wallet.mDatabind.recyclerView.children.map { it.findViewById<TextView>(R.id.stv_status_btn) }.toList()

    /** 等待 cond，其间时间照常流逝（视频广告、界面刷新） */
    private fun await(what: String, cond: () -> Boolean) = TestServer.awaitMain(what) {
        // Steps of 100 ms, finer than pass, so the wait ends soon after cond holds while delayed
        // work still runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        cond()
    }

    private fun tap(row: Int, until: () -> Boolean) {
        // One second of looper time first lets pending refreshes settle before the click.
        pass()
        rows()[row].performClick()
        await("after tap", until)
    }

    private inline fun <reified T : BasePopupView> popup(): T? =
        (page.window.decorView as ViewGroup).children.filterIsInstance<T>().lastOrNull()

    private fun toast() = ShadowToast.getTextOfLatestToast()

    @Test
    fun walletShowsBalanceAndRulesAndRecordsOpen() {
        open { it.addProperty("money", 30) }
        // money is kept in hundredths, so 30 shows as 0.30.
        assertEquals("0.30", wallet.mDatabind.tvMoney.text.toString())
        assertEquals("闯关提现", wallet.mDatabind.tvTitle.text.toString())
        // Two withdraw rows and two go-play rows.
        assertEquals(listOf("立即提现", "立即提现", "去闯关", "去闯关"), rows().map { it.text.toString() })
        wallet.mDatabind.tvWithdrawDetail.performClick()
        // The records page start is recorded on the application, so it is read there rather than
        // on page.
        val records = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(NewWithDrawDataActivity::class.java.name, records.component!!.className)
    }

    @Test
    fun withdrawalAboveTheBalanceIsRefusedByTheAppAndTheServer() {
        open { it.addProperty("money", 30); it.addProperty("alipay_bound", true) }
        // Row 1 at a balance of 30 is refused on the client with the balance toast.
        tap(1) { toast() == "账户余额不足\n无法提现" }
        // The same withdrawal sent straight through the view model is refused by the server, and
        // the balance stays at 30.
        wallet.mViewModel.withdraw("1", "2", "2")
        await("server refusal") { toast() == "账户余额不足" }
        assertEquals(30L, user()["money"].asLong)
    }

    @Test
    fun serverRefusesEveryStepTheClientSkips() {
        open { it.addProperty("money", 100) }
        // Sends a withdrawal that skips one step, then waits for the server's refusal toast.
        fun refused(msg: String, status: String, id: String, type: String) {
            wallet.mViewModel.withdraw(status, id, type)
            await(msg) { toast() == msg }
        }
        // Order matters here: the first two calls fail on binding, and the later checks are only
        // reached once alipay_bound is set.
        refused("请先绑定微信或支付宝", "1", "1", "-1")
        refused("请先绑定支付宝", "1", "1", "2")
        user { addProperty("alipay_bound", true) }
        refused("请先完成手机号认证", "1", "2", "2")
        refused("闯关数不足", "1", "3", "2")
        refused("请先提交提现申请", "2", "1", "2")
        // None of the refused calls moved money.
        assertEquals(100L, user()["money"].asLong)
    }

    @Test
    fun alipayBindRewardAdThenMoneyLeavesTheBalanceOnce() {
        open { it.addProperty("money", 100) }
        // Row 0 at a balance of 100 binds the account, pays and shows WithdrawAccountDialog. The
        // record is then bound and 20 has left the balance, taking it from 100 to 80.
        tap(0) { popup<WithdrawAccountDialog>() != null }
        assertTrue(user()["alipay_bound"].asBoolean)
        assertEquals(80L, user()["money"].asLong)
        await("reload") { wallet.mDatabind.tvMoney.text.toString() == "0.80" }
        // The paid row shows the withdrawn label and is disabled. A second try through the view
        // model is refused, and the balance stays at 80.
        assertEquals("已提现", rows()[0].text.toString())
        assertFalse(rows()[0].isEnabled)
        wallet.mViewModel.withdraw("2", "1", "2")
        await("second refusal") { toast() == "该档位已提现" }
        assertEquals(80L, user()["money"].asLong)
    }

    @Test
    fun phoneAndCaptchaChecksPassBeforeTheSecondPhase() {
        // Granting the phone-state permissions lets the app read the number itself. Row 1 then
        // goes straight to the captcha dialog, and the server stores phone.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_PHONE_NUMBERS)
        open { it.addProperty("money", 100); it.addProperty("alipay_bound", true) }
        tap(1) { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertTrue(user().has("phone"))
        // The second phase is refused by the server without a captcha, and again with a forged
        // token.
        wallet.mViewModel.withdraw("2", "2", "2")
        await("captcha required") { toast() == "请先完成安全验证" }
        wallet.mViewModel.verifyCaptcha("forged.0", "c1f7a2b9e04d4e6f8a3b5d2c7e9f1a20")
        await("forged captcha") { toast() == "安全验证未通过" }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Confirming the real captcha dialog pays 50, taking the balance from 100 to 50.
        await("paid") { popup<WithdrawAccountDialog>() != null }
        assertEquals(50L, user()["money"].asLong)
    }

    @Test
    fun smsAuthCountsForTheWithdrawalThatAskedForIt() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_PHONE_NUMBERS)
        // With no SIM, the number cannot be read, so row 1 starts MessageAuthActivity instead.
        shadowOf(app.getSystemService(TelephonyManager::class.java)).setSimState(TelephonyManager.SIM_STATE_ABSENT)
        open { it.addProperty("money", 100); it.addProperty("alipay_bound", true) }
        // Consumes any start already recorded on page, so the peek after the tap sees only the
        // auth activity.
        shadowOf(page).nextStartedActivity
        tap(1) { shadowOf(page).peekNextStartedActivity() != null }
        val auth = Robolectric.buildActivity(MessageAuthActivity::class.java, shadowOf(page).nextStartedActivity).setup().get()
        val tip = auth.findViewById<TextView>(R.id.tvTip)
        auth.findViewById<EditText>(R.id.etPhone).setText("13800138000")
        auth.findViewById<View>(R.id.tvGetCode).performClick()
        await("sms") { tip.text.startsWith("【短信】") }
        // The code is taken from the six-digit run in the SMS tip.
        auth.findViewById<EditText>(R.id.etCode).setText(Regex("\\d{6}").find(tip.text)!!.value)
        auth.findViewById<View>(R.id.tvLogin).performClick()
        // Logging in completes the auth, and the withdrawal that asked for it moves on to the
        // captcha.
        await("captcha") { ShadowDialog.getLatestDialog()?.isShowing == true }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        await("paid") { popup<WithdrawAccountDialog>() != null }
        assertEquals(50L, user()["money"].asLong)
    }

    @Test
    fun weChatBindingThenTheMoneyGoesToWeChat() {
        open { it.addProperty("money", 100); it.addProperty("phone", "13800138000") }
        tap(1) { shadowOf(page).peekNextStartedActivity() != null }
        // With a phone on record but no alipay_bound, row 1 starts WXEntryActivity. Building that
        // activity completes the binding, shows the success toast and brings up the captcha.
        Robolectric.buildActivity(WXEntryActivity::class.java, shadowOf(page).nextStartedActivity).setup()
        await("bound, captcha") { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertEquals("绑定微信成功", toast())
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        await("paid") { popup<WithdrawAccountDialog>() != null }
        // The first payout record's account reflects the binding just made.
        assertEquals("微信", user()["wallet"].asJsonObject["records"].asJsonArray[0].asJsonObject["account"].asString)
    }

    @Test
    fun goPlayRowsKeepTheLimitedActivityAndLivesGates() {
        // With qy_open true in the seed, a go-play row opens LimitedActivityDialog.
        server.state.seed.getAsJsonObject("answer_home").addProperty("qy_open", true)
        open()
        tap(2) { popup<LimitedActivityDialog>() != null }
        popup<LimitedActivityDialog>()!!.dismiss()
        server.state.seed.getAsJsonObject("answer_home").addProperty("qy_open", false)
        user { addProperty("lives", 0) }
        // The current LiveData value is kept so the reload can be detected by reference, even if
        // the new list has equal content.
        val before = wallet.mViewModel.withdrawLiveData.value
        wallet.reloadData()
        await("reload") { wallet.mViewModel.withdrawLiveData.value !== before }
        // With qy_open false and no lives, the go-play row opens EnergyOverDialog. Claiming free
        // energy sets lives to 3.
        tap(2) { popup<EnergyOverDialog>() != null }
        popup<EnergyOverDialog>()!!.findViewById<View>(com.garrilix.answer.R.id.tvClaim).performClick()
        await("free energy") { toast() == "免费领能量成功" }
        assertEquals(3L, user()["lives"].asLong)
    }

    @Test
    fun smsAuthRefusesBadInputAndVerifiesThePhone() {
        val app = RuntimeEnvironment.getApplication()
        // Splash starts from the launch intent. Waiting for it to start the next activity lets app
        // start-up run before the auth page is opened directly.
        val splash = Robolectric.buildActivity(HomeSplashActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName))
            .setup().get()
        await("login") { shadowOf(splash).peekNextStartedActivity() != null }
        val auth = Robolectric.buildActivity(MessageAuthActivity::class.java).setup().get()
        val phone = auth.findViewById<EditText>(R.id.etPhone)
        val code = auth.findViewById<EditText>(R.id.etCode)
        val tip = auth.findViewById<TextView>(R.id.tvTip)
        // Ten digits are refused before any code is sent, and a missing code is refused next.
        phone.setText("1380013800")
        auth.findViewById<View>(R.id.tvGetCode).performClick()
        assertEquals("请输入11位电话号码", tip.text.toString())
        phone.setText("13800138000")
        auth.findViewById<View>(R.id.tvLogin).performClick()
        assertEquals("请输入验证码", tip.text.toString())
        auth.findViewById<View>(R.id.tvGetCode).performClick()
        await("sms") { tip.text.startsWith("【短信】") }
        // Picks a code that cannot equal the one just sent.
        code.setText("000000".takeIf { it != Regex("\\d{6}").find(tip.text)!!.value } ?: "111111")
        auth.findViewById<View>(R.id.tvLogin).performClick()
        await("wrong code") { tip.text.toString() == "验证码错误" }
        // A fresh code is requested after the wrong one. Entering it finishes the page and stores
        // the phone on the server.
        auth.findViewById<View>(R.id.tvGetCode).performClick()
        await("sms again") { tip.text.startsWith("【短信】") }
        code.setText(Regex("\\d{6}").find(tip.text)!!.value)
        auth.findViewById<View>(R.id.tvLogin).performClick()
        await("verified") { auth.isFinishing }
        assertEquals("13800138000", user()["phone"].asString)
    }
}
