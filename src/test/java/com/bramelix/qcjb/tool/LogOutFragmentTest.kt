/*
 * Robolectric tests of account deletion. Before each test the in-process server starts, a device
 * logs in, its id and token are saved locally, and the deletion page URL is stored.
 * confirmDeletion walks the notice up to confirming the tips dialog. One test checks that the
 * local token lasts until the success dialog is confirmed; the other checks that a server error
 * keeps the user and shows no dialog.
 */
package com.bramelix.qcjb.tool

import com.bramelix.qcjb.R
import com.bramelix.qcjb.TestServer
import com.bramelix.qcjb.tool.dialog.LogOutSuccessDialog
import com.bramelix.qcjb.tool.dialog.LogOutTipsDialog
import com.bramelix.qcjb.tool.ui.fragment.LogOutFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.ApiServer
import unnamed.SpUtils
import unnamed.UserManager

@RunWith(RobolectricTestRunner::class)
class LogOutFragmentTest {

    private lateinit var server: ApiServer
    private lateinit var user: server.State.User

    @Before
    fun setUp() {
        server = TestServer.start()
        user = server.state.login("device-1")
        UserManager.getInstance().saveUserInfo(user.id, user.token)
        // The fragment loads the URL stored under 注销, which confirmDeletion checks first.
        SpUtils.putString("注销", "https://tool.example.com/cancel-account.html")
    }

    @After
    fun tearDown() = server.stop()

    /** opens the notice, lets the page finish, ticks the agreement and confirms the tips dialog */
    private fun confirmDeletion(): LogOutFragment {
        val fragment = ToolScreens.open(LogOutFragment())
        val binding = fragment.mDatabind
        assertEquals("https://tool.example.com/cancel-account.html", shadowOf(binding.wbView).lastLoadedUrl)
        binding.cbAgree.performClick()
        ToolScreens.idle()
        // Ticking the agreement alone leaves the button disabled; it becomes enabled only once the
        // page also reports finished.
        assertFalse(binding.btnLogOut.isEnabled)
        // Robolectric's WebView loads nothing, so the fragment's own client is told by hand that
        // the page finished.
        shadowOf(binding.wbView).webViewClient.onPageFinished(binding.wbView, shadowOf(binding.wbView).lastLoadedUrl)
        ToolScreens.idle()
        assertTrue(binding.btnLogOut.isEnabled)
        binding.btnLogOut.performClick()
        ToolScreens.click(ToolScreens.popup(fragment.requireActivity()) as LogOutTipsDialog, R.id.tv_confirm)
        return fragment
    }

    @Test
    fun deletionClearsTheUserOnlyAfterTheServerAnswers() {
        val fragment = confirmDeletion()
        // Right after confirming, the request is only in flight, so the token is still stored
        // locally.
        assertEquals(user.token, UserManager.getInstance().getToken())
        TestServer.awaitMain("success dialog") { ToolScreens.popup(fragment.requireActivity()) is LogOutSuccessDialog }
        assertNull(server.state.byToken(user.token))
        // The server has already removed the user, yet the local token stays until the dialog is
        // confirmed.
        assertEquals(user.token, UserManager.getInstance().getToken())
        ToolScreens.click(ToolScreens.popup(fragment.requireActivity())!!, R.id.tv_confirm)
        assertEquals("", UserManager.getInstance().getToken())
        assertTrue(fragment.requireActivity().isFinishing)
    }

    @Test
    fun failedDeletionKeepsTheUser() {
        var answered = false
        // Replaces the deletion route with one that records the call and answers with error 500.
        server.route("user/clear") {
            answered = true
            throw ApiServer.ApiException(500, "注销失败")
        }
        val fragment = confirmDeletion()
        TestServer.awaitMain("server answer") { answered }
        // Waits a little past the answer so that a late dialog or token change would show up
        // before the asserts.
        Thread.sleep(200)
        ToolScreens.idle()
        assertNull(ToolScreens.popup(fragment.requireActivity()))
        assertEquals(user.token, UserManager.getInstance().getToken())
    }
}
