/*
 * Plays short tones through one lazily created ToneGenerator on the music stream at volume 60.
 */
package unnamed

import android.media.AudioManager
import android.media.ToneGenerator

/** 答题音效：点击和得奖的提示音 */
object SoundPlayer {
    private var tone: ToneGenerator? = null

    private fun play(type: Int, ms: Int) {
        // If creation fails, the sound is skipped and the next call tries again.
        val t = tone ?: runCatching { ToneGenerator(AudioManager.STREAM_MUSIC, 60) }.getOrNull()?.also { tone = it } ?: return
        t.startTone(type, ms)
    }

    fun playClick() = play(ToneGenerator.TONE_PROP_BEEP, 60)

    fun playLucky() = play(ToneGenerator.TONE_PROP_ACK, 200)

    fun resume() {}

    fun release() {
        tone?.release()
        // Clearing the field lets the next play build a new generator.
        tone = null
    }
}
