package unnamed

/** 答题背景音乐的播放状态 */
object BackgroundMusicHelper {
    var isPlaying = false
        private set

    @JvmStatic
    fun play() {
        isPlaying = true
    }

    @JvmStatic
    fun pause() {
        isPlaying = false
    }
}
