/*
 * Opens the sports timer pages on their own in BaseReplaceFragmentActivity and checks the
 * countdown and count-up timers by advancing the main looper's clock instead of waiting in real
 * time. open builds the host and returns the fragment, and idle moves time in whole seconds plus a
 * margin; each timing assert follows an idle call. The countdown text reads hours'minutes"seconds,
 * and its progress bar shows the remaining share of the picked time in whole percent.
 */
package com.bramelix.qcjb.tool.ui.fragment

import android.os.Looper
import android.view.View
import androidx.fragment.app.Fragment
import com.bramelix.qcjb.R
import com.garrilix.mvvm.ui.BaseReplaceFragmentActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ToolSportsTimerTest {

    /**
     * Returns the same fragment instance so tests reach its bindings; the assert fails early if
     * the host did not resume it.
     */
    private fun <T : Fragment> open(fragment: T): T {
        val activity = Robolectric.buildActivity(BaseReplaceFragmentActivity::class.java,
            BaseReplaceFragmentActivity.createIntent(fragment, null)).setup().get()
        idle()
        return fragment.also { assertTrue(it.isResumed && it.requireActivity() == activity) }
    }

    /** 走过 seconds 秒（多留 0.2 秒给界面帧） */
    private fun idle(seconds: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(seconds * 1000 + 200))

    @Test
    fun sportsTypeOpensCountdownAndCountUp() {
        val page = open(ToolSportsTypeFragment())
        val started = shadowOf(page.requireActivity())
        page.requireView().findViewById<View>(R.id.tvDownTime)!!.performClick()
        // Each button starts a new host activity; building it from the captured intent shows which
        // fragment that intent carries.
        val down = Robolectric.buildActivity(BaseReplaceFragmentActivity::class.java, started.nextStartedActivity).setup().get()
        assertTrue(down.supportFragmentManager.fragments.single() is ToolDownTimeFragment)
        // nextStartedActivity removed the first intent from the queue, so this click's intent is
        // the next one taken.
        page.requireView().findViewById<View>(R.id.tvPositiveTime)!!.performClick()
        val up = Robolectric.buildActivity(BaseReplaceFragmentActivity::class.java, started.nextStartedActivity).setup().get()
        assertTrue(up.supportFragmentManager.fragments.single() is ToolPositiveTimeFragment)
    }

    @Test
    fun countdownTicksPausesAndResetsAtZero() {
        val db = open(ToolDownTimeFragment()).mDatabind
        // picker3 holds seconds: value 3 shows 00'00"03 before starting.
        db.picker3.value = 3
        assertEquals("00'00\"03", db.tvTime2.text.toString())
        db.startButton.performClick()
        idle()
        assertEquals(View.INVISIBLE, db.startButton.visibility)
        assertEquals(View.VISIBLE, db.progressBar.visibility)
        idle(1)
        assertEquals("00'00\"02", db.tvTime1.text.toString())
        // After 1 of 3 seconds, 2 remain; 2/3 of 100 is 66.6, shown as 66.
        assertEquals(66, db.progressBar.progress)

        db.btnControl.performClick()
        assertEquals("继续", db.btnControl.text.toString())
        // While paused, five more seconds leave the display at 2.
        idle(5)
        assertEquals("00'00\"02", db.tvTime1.text.toString())

        db.btnControl.performClick()
        // After resuming, 2 seconds reach zero, and the page resets to the picked 3 seconds with a
        // full bar and the start button back.
        idle(2)
        assertEquals("00'00\"03", db.tvTime1.text.toString())
        assertEquals(100, db.progressBar.progress)
        assertEquals(View.VISIBLE, db.startButton.visibility)
        assertEquals(View.INVISIBLE, db.stopButton.visibility)
        // A finished countdown does not start again by itself.
        idle(3)
        assertEquals("00'00\"03", db.tvTime1.text.toString())
    }

    @Test
    fun countdownBorrowsAcrossUnitsAndStopRestoresThePick() {
        val db = open(ToolDownTimeFragment()).mDatabind
        // picker1 is the hours field: one hour counts down to 00'59"59 after a second, borrowing
        // across minutes and seconds.
        db.picker1.value = 1
        db.startButton.performClick()
        idle(1)
        assertEquals("00'59\"59", db.tvTime1.text.toString())
        // 3599 of 3600 seconds left is 99.97 percent, truncated to 99.
        assertEquals(99, db.progressBar.progress)
        db.stopButton.performClick()
        idle(2)
        // Stop returns the display to the picked hour and shows the picker again.
        assertEquals("01'00\"00", db.tvTime1.text.toString())
        assertEquals(View.VISIBLE, db.picker1.visibility)
    }

    @Test
    fun leavingARunningCountdownStopsItsTicks() {
        val page = ToolDownTimeFragment()
        val screen = Robolectric.buildActivity(BaseReplaceFragmentActivity::class.java,
            BaseReplaceFragmentActivity.createIntent(page, null)).setup()
        val db = page.mDatabind
        db.picker3.value = 5
        db.startButton.performClick()
        idle(1)
        assertEquals("00'00\"04", db.tvTime1.text.toString())
        // Destroying the host must cancel pending ticks; if they kept running, the display would
        // fall to 00'00"02 over the next 2 seconds.
        screen.pause().stop().destroy()
        idle(2)
        assertEquals("00'00\"04", db.tvTime1.text.toString())
    }

    @Test
    fun zeroPickIsRefused() {
        val db = open(ToolDownTimeFragment()).mDatabind
        // All pickers are at zero, so start is refused with a toast and the page stays in its
        // picking state.
        db.startButton.performClick()
        idle(2)
        assertEquals("请选择倒计时时间~", ShadowToast.getTextOfLatestToast())
        assertEquals(View.VISIBLE, db.startButton.visibility)
        assertEquals(View.INVISIBLE, db.progressBar.visibility)
    }

    @Test
    fun countUpCountsPausesAndStops() {
        val db = open(ToolPositiveTimeFragment()).mDatabind
        assertEquals("00:00:00", db.timingText.text.toString())
        db.startButton.performClick()
        idle(3)
        assertEquals("00:00:03", db.timingText.text.toString())
        assertEquals(View.INVISIBLE, db.startButton.visibility)

        db.pauseButton.performClick()
        // Paused time is not counted: 3 seconds before the pause plus 2 after resuming give 5.
        idle(4)
        assertEquals("00:00:03", db.timingText.text.toString())
        assertEquals("继续", db.pauseButton.text.toString())
        db.pauseButton.performClick()
        idle(2)
        assertEquals("00:00:05", db.timingText.text.toString())

        // Stop clears the count to zero and brings the start button back.
        db.stopButton.performClick()
        idle(2)
        assertEquals("00:00:00", db.timingText.text.toString())
        assertEquals(View.VISIBLE, db.startButton.visibility)
        assertEquals(View.INVISIBLE, db.pauseButton.visibility)
    }
}
