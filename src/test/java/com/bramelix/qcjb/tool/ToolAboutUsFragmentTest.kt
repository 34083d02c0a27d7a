/*
 * Tests the about-us screen. It checks the version label and that the privacy link opens
 * WebViewActivity with the stored URL under a matching title. It checks that the permission link
 * starts nothing, and that revoking consent sets the guide flag, finishes the activity and starts
 * the splash.
 */
package com.bramelix.qcjb.tool

import android.webkit.WebView
import com.bramelix.qcjb.R
import com.bramelix.qcjb.tool.ui.fragment.ToolAboutUsFragment
import com.garrilix.common.dialog.RevokeTipsDialog
import com.garrilix.common.webview.WebViewActivity
import com.garrilix.mvvm.ui.HomeSplashActivity
import com.hjq.bar.TitleBar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import unnamed.SpUtils
import android.view.ViewGroup

@RunWith(RobolectricTestRunner::class)
class ToolAboutUsFragmentTest {

    @Test
    fun versionAndAgreementPages() {
        // The URL the privacy page is expected to load and show under the title 隐私政策.
        SpUtils.putString("隐私政策", "https://tool.example.com/privacy.html")
        val fragment = ToolScreens.open(ToolAboutUsFragment())
        val root = fragment.requireView()
        assertEquals("版本：v1.0.0", ToolScreens.text(root, R.id.versionText))
        ToolScreens.click(root, R.id.tvPrivacy)
        // The tap starts an activity from the fragment's host, so the intent is taken from that
        // activity's queue.
        val intent = shadowOf(fragment.requireActivity()).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, intent.component!!.className)
        val page = Robolectric.buildActivity(WebViewActivity::class.java, intent).setup().get()
        // WebViewActivity's content root is expected to hold the TitleBar first and the WebView
        // second; these casts fail if that order changes.
        val content = page.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as ViewGroup
        assertEquals("隐私政策", (content.getChildAt(0) as TitleBar).title)
        assertEquals("https://tool.example.com/privacy.html", shadowOf(content.getChildAt(1) as WebView).lastLoadedUrl)
        ToolScreens.click(root, R.id.tvPermission)
        // nextStartedActivity removes each intent it returns, so null here means the permission
        // tap started nothing new.
        assertNull(shadowOf(fragment.requireActivity()).nextStartedActivity)
    }

    @Test
    fun revokingConsentFinishesAllAndReturnsToSplash() {
        val fragment = ToolScreens.open(ToolAboutUsFragment())
        ToolScreens.click(fragment.requireView(), R.id.tvRevoke)
        ToolScreens.click(ToolScreens.popup(fragment.requireActivity()) as RevokeTipsDialog, R.id.tv_confirm)
        assertTrue(SpUtils.getBoolean("KEY_SHOW_GUIDE"))
        assertTrue(fragment.requireActivity().isFinishing)
        val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(HomeSplashActivity::class.java.name, next.component!!.className)
    }
}
