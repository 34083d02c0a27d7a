/*
 * Checks the settings screen, hosted on its own through ToolScreens.open and with no test server.
 * Each switch is saved to SpUtils, and clearing the cache deletes files under the app cache dir
 * and updates the size shown. The step target dialog updates both the text and the stored
 * calories. Account deletion asks before opening its notice, and sign-out finishes the page.
 */
package com.bramelix.qcjb.tool

import com.bramelix.qcjb.R
import com.bramelix.qcjb.tool.dialog.MovingTargetDialog
import com.bramelix.qcjb.tool.ui.fragment.LogOutFragment
import com.bramelix.qcjb.tool.ui.fragment.ToolSettingFragment
import com.garrilix.common.app.AppKT
import com.lxj.xpopup.impl.ConfirmPopupView
import com.xw.repo.BubbleSeekBar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import unnamed.SpUtils
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ToolSettingFragmentTest {

    @Test
    fun switchesAreSaved() {
        val binding = ToolScreens.open(ToolSettingFragment()).mDatabind
        // All three toggles start on.
        assertTrue(binding.firstSwitch.isChecked && binding.secondSwitch.isChecked && binding.secondIconImage.isSelected)
        binding.firstSwitch.performClick()
        binding.secondSwitch.performClick()
        binding.secondIconImage.performClick()
        // Each read uses the opposite of the expected value as its default, so a pass proves that
        // a value was stored and not that the key is missing.
        assertFalse(SpUtils.getBoolean("手机计步", true))
        assertFalse(SpUtils.getBoolean("显示通知栏步数", true))
        // The notification switch also publishes false to AppKT.notifyStepLiveData, in addition to
        // saving its key.
        assertEquals(false, AppKT.notifyStepLiveData.value)
        assertFalse(SpUtils.getBoolean("消息通知", true) || binding.secondIconImage.isSelected)
        // A second click turns phone step counting back on and stores true.
        binding.firstSwitch.performClick()
        assertTrue(SpUtils.getBoolean("手机计步", false))
    }

    @Test
    fun clearCacheEmptiesTheCache() {
        val fragment = ToolSettingFragment()
        val cached = File(org.robolectric.RuntimeEnvironment.getApplication().cacheDir, "img/a.bin")
        cached.parentFile!!.mkdirs()
        // The file is 3 * 1024 * 1024 bytes and is shown as "3.00MB", so a shown MB is 1024 * 1024
        // bytes. It is written before the fragment opens so the first read sees it.
        cached.writeBytes(ByteArray(3 * 1024 * 1024))
        val root = ToolScreens.open(fragment).requireView()
        assertEquals("3.00MB", ToolScreens.text(root, R.id.firstTextView))
        ToolScreens.click(root, R.id.clearCache)
        assertFalse(cached.exists())
        assertEquals("0.00MB", ToolScreens.text(root, R.id.firstTextView))
    }

    @Test
    fun stepTargetIsChosenInTheDialog() {
        val fragment = ToolScreens.open(ToolSettingFragment())
        val root = fragment.requireView()
        // The default target is 6000 steps, for which the dialog shows 223 calories. At 8000 it
        // shows 298, so the calorie value grows with the target.
        assertEquals("6000步", ToolScreens.text(root, R.id.secondTextView))
        ToolScreens.click(root, R.id.targetLayout)
        val dialog = ToolScreens.popup(fragment.requireActivity()) as MovingTargetDialog
        assertEquals("223", ToolScreens.text(dialog, R.id.textView9))
        dialog.findViewById<BubbleSeekBar>(R.id.bubbleSeekbar)!!.setProgress(8000f)
        assertEquals("8000", ToolScreens.text(dialog, R.id.textView7))
        assertEquals("298", ToolScreens.text(dialog, R.id.textView9))
        ToolScreens.click(dialog, R.id.okbtn)
        // okbtn must close the dialog, leaving no popup, update the target text and store 298
        // under KEY_DAY_TARGET_CALORIE.
        assertNull(ToolScreens.popup(fragment.requireActivity()))
        assertEquals("8000步", ToolScreens.text(root, R.id.secondTextView))
        assertEquals(298, SpUtils.getInt("KEY_DAY_TARGET_CALORIE"))
    }

    @Test
    fun deleteAccountAsksFirstThenOpensTheNotice() {
        val fragment = ToolScreens.open(ToolSettingFragment())
        val activity = fragment.requireActivity()
        ToolScreens.click(fragment.requireView(), R.id.deleteAccount)
        ToolScreens.click(ToolScreens.popup(activity) as ConfirmPopupView, R.id.tv_cancel)
        // Cancelling must start nothing. peek is used so the queue is left untouched for the later
        // openedFragment call.
        assertNull(shadowOf(activity).peekNextStartedActivity())
        ToolScreens.click(fragment.requireView(), R.id.deleteAccount)
        val confirm = ToolScreens.popup(activity) as ConfirmPopupView
        assertEquals("确定注销账号吗？", ToolScreens.text(confirm, R.id.tv_title))
        ToolScreens.click(confirm, R.id.tv_confirm)
        // Only confirming the prompt opens LogOutFragment.
        assertTrue(ToolScreens.openedFragment(activity) is LogOutFragment)
    }

    @Test
    fun signOutFinishesEveryPage() {
        val fragment = ToolScreens.open(ToolSettingFragment())
        ToolScreens.click(fragment.requireView(), R.id.signOut)
        assertTrue(fragment.requireActivity().isFinishing)
    }
}
