/*
 * Keeps at most one MediaPlayer. play does nothing while one exists. pause releases it, so the
 * next play creates a new player and prepares the track from the start.
 */
package unnamed

import android.media.MediaPlayer
import com.garrilix.common.network.NetworkRequest

/** 答题背景音乐：循环播放服务端的背景曲，取不到时不放；暂停即释放 */
object BackgroundMusicHelper {
    private var player: MediaPlayer? = null

    val isPlaying: Boolean
        get() = player?.isPlaying == true

    @JvmStatic
    fun play() {
        if (player != null) return
        try {
            player = MediaPlayer().apply {
                setDataSource(NetworkRequest.baseUrl + "music/quiet.wav")
                isLooping = true
                // Playback starts only after async preparation finishes.
                setOnPreparedListener { it.start() }
                prepareAsync()
            }
        } catch (e: Exception) {
            player = null
        }
    }

    @JvmStatic
    fun pause() {
        player?.release()
        player = null
    }
}
