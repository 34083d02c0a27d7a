/*
 * Tests the music tab of HomeActivity against the test server's seeded track list, and the player
 * screen that a track opens. The list puts the first four tracks in a top grid and the rest in a
 * bottom grid, grouped under one header per track level. Tests may edit the server seed before the
 * tab opens to shape the list. Playback is checked through ShadowMediaPlayer: its create listener
 * captures the player the screen builds, and play() launches the screen from the intent that the
 * list started for result.
 */
package com.bramelix.qcjb.tool.ui.fragment

import android.app.Activity
import android.content.Intent
import android.media.MediaPlayer
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bramelix.qcjb.MediaHost
import com.bramelix.qcjb.R
import com.bramelix.qcjb.ScreenUtil
import com.bramelix.qcjb.TestServer
import com.garrilix.common.bean.AppConfigBean
import com.garrilix.common.network.NetworkRequest
import com.garrilix.mvvm.ui.BaseReplaceFragmentActivity
import com.garrilix.walk.home.activity.HomeActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import server.ApiServer
import unnamed.AppConfigHolder

@RunWith(RobolectricTestRunner::class)
class ToolMainMusicFragmentTest {

    private lateinit var server: ApiServer
    /**
     * Set by the create listener whenever a MediaPlayer is built, and null until then.
     */
    private var player: MediaPlayer? = null
    /**
     * Kept from play() so the result can later be handed back to home against the same request.
     */
    private lateinit var playIntent: Intent

    @Before
    fun setUp() {
        server = TestServer.start()
        AppConfigHolder.config = AppConfigBean()
        MediaHost.install()
        // Captures each MediaPlayer as it is created, so tests can check its data source and play
        // state.
        ShadowMediaPlayer.setCreateListener { mediaPlayer, _ -> player = mediaPlayer }
    }

    @After
    fun tearDown() = server.stop()

    /**
     * By default the check waits for the bottom grid to have a child. A test whose bottom grid
     * stays empty passes its own check instead. Only the visible instance of the fragment is
     * taken.
     */
    private fun openMusicTab(ready: (ToolMainMusicFragment) -> Boolean = { it.mDatabind.rvBottomMusic.childCount > 0 }): Pair<HomeActivity, ToolMainMusicFragment> {
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val tabs = home.findViewById<android.view.ViewGroup>(com.garrilix.walk.R.id.home_tabs)!!
        (0 until tabs.childCount).map { tabs.getChildAt(it) as TextView }.first { it.text == "音乐" }.performClick()
        lateinit var music: ToolMainMusicFragment
        TestServer.awaitMain("music list") {
            music = home.supportFragmentManager.fragments.filterIsInstance<ToolMainMusicFragment>().single { it.isVisible }
            ready(music)
        }
        return home to music
    }

    /** taps a track, opens the screen the list asked for and waits for playback */
    private fun play(home: HomeActivity, track: View): BaseReplaceFragmentActivity {
        track.performClick()
        // The list starts the player for a result, so the intent is read from the for-result
        // queue.
        playIntent = shadowOf(home).nextStartedActivityForResult.intent
        val screen = Robolectric.buildActivity(BaseReplaceFragmentActivity::class.java, playIntent).setup().get()
        // Waits until the control leaves its loading label, which happens on both playback and
        // failure.
        TestServer.awaitMain("player") { screen.findViewById<TextView>(R.id.tv_music_control)!!.text != "加载中…" }
        return screen
    }

    @Test
    fun listShowsFourTracksOnTopAndTheRestUnderAHeaderPerLevel() {
        val (_, music) = openMusicTab()
        assertEquals(
            listOf("雨夜入眠", "海浪轻拍", "壁炉柴火", "夏夜虫鸣", "放松", "林间鸟鸣", "溪水潺潺", "山谷微风", "专注", "白噪音", "图书馆", "咖啡馆"),
            ScreenUtil.visibleTexts(music.requireView())
        )
        val spans = (music.mDatabind.rvBottomMusic.layoutManager as GridLayoutManager).spanSizeLookup
        // In the bottom grid, headers at positions 0 and 4 span the full 2 columns, while each
        // track takes 1.
        assertEquals(listOf(2, 1, 1, 1, 2), (0..4).map { spans.getSpanSize(it) })
    }

    @Test
    fun fourTracksFillOnlyTheTopGrid() {
        val tracks = server.state.seed.getAsJsonObject("music").getAsJsonArray("tracks")
        // Trimming the seed to four tracks leaves nothing for the bottom grid, so the ready check
        // waits on the top grid instead.
        while (tracks.size() > 4) tracks.remove(4)
        val (_, music) = openMusicTab { it.mDatabind.rvTopMusic.childCount == 4 }
        assertEquals(0, music.mDatabind.rvBottomMusic.adapter!!.itemCount)
    }

    @Test
    fun aRedeliveredListKeepsItsFirstHeader() {
        // With every track on one level, the bottom list holds 6 tracks plus 1 header, which is 7
        // items. Setting the LiveData to its own value delivers the list to the observer again,
        // and the count must stay 7, with no second header and no lost first header.
        server.state.seed.getAsJsonObject("music").getAsJsonArray("tracks").forEach { it.asJsonObject.addProperty("level", "助眠") }
        val (_, music) = openMusicTab()
        val result = music.mViewModel.getMusicResult()
        result.value = result.value
        assertEquals(7, music.mDatabind.rvBottomMusic.adapter!!.itemCount)
    }

    @Test
    fun tappingATrackPlaysItPausesResumesAndReturnsOk() {
        val (home, music) = openMusicTab()
        music.mDatabind.rvBottomMusic.getChildAt(0).performClick()
        // The first bottom item is a header, so clicking it must start nothing.
        assertNull("a level header is no track", shadowOf(home).nextStartedActivity)

        val screen = play(home, music.mDatabind.rvTopMusic.getChildAt(1))
        val control = screen.findViewById<TextView>(R.id.tv_music_control)!!
        assertEquals("海浪轻拍", screen.findViewById<TextView>(R.id.tv_music_title)!!.text)
        // The second top track must stream from baseUrl + "music/quiet.wav", and playback starts
        // without a tap.
        assertEquals(DataSource.toDataSource(NetworkRequest.baseUrl + "music/quiet.wav"), shadowOf(player).dataSource)
        assertTrue(player!!.isPlaying)
        assertEquals(1000, player!!.duration)
        // While playing, the control reads 暂停. Each tap toggles both the play state and the label.
        assertEquals("暂停", control.text)
        control.performClick()
        assertFalse(player!!.isPlaying)
        assertEquals("播放", control.text)
        control.performClick()
        assertTrue(player!!.isPlaying)

        screen.findViewById<View>(R.id.tv_music_back)!!.performClick()
        assertTrue(screen.isFinishing)
        // Back finishes the screen with RESULT_OK. Once that result is handed to home, home is
        // expected to set its own result to RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        shadowOf(home).receiveResult(playIntent, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
        assertEquals(Activity.RESULT_OK, shadowOf(home).resultCode)
    }

    @Test
    fun aTrackWhoseAudioCannotBeFetchedFailsAndReturnsNoResult() {
        // Pointing the first track's "mb3" at a path the server cannot serve makes the audio fetch
        // fail.
        server.state.seed.getAsJsonObject("music").getAsJsonArray("tracks")[0].asJsonObject.addProperty("mb3", "music/missing.wav")
        val (home, music) = openMusicTab()
        val screen = play(home, music.mDatabind.rvTopMusic.getChildAt(0))
        val control = screen.findViewById<TextView>(R.id.tv_music_control)!!
        // On failure the control shows 播放失败 and is disabled, and back returns RESULT_CANCELED.
        assertEquals("播放失败", control.text)
        assertFalse(control.isEnabled)
        screen.findViewById<View>(R.id.tv_music_back)!!.performClick()
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).resultCode)
    }
}
