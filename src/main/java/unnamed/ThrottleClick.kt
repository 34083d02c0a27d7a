package unnamed

import android.os.SystemClock
import android.view.View

/** 500 ms 内的重复点击只算一次 */
fun View.throttleClick(block: (View) -> Unit) {
    // Each throttleClick call keeps its own timer. Clicks at 1000 and 1300 ms give one run, and a
    // click at 1600 ms gives another.
    var last = 0L
    setOnClickListener {
        val now = SystemClock.elapsedRealtime()
        if (last == 0L || now - last >= 500) {
            last = now
            block(it)
        }
    }
}
