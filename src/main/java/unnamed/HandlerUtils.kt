/*
 * Posts a block to the main thread after a delay in milliseconds, through one shared Handler.
 */
package unnamed

import android.os.Handler
import android.os.Looper

object HandlerUtils {
    private val handler = Handler(Looper.getMainLooper())

    fun postDelayed(r: () -> Unit, delay: Long) {
        handler.postDelayed(r, delay)
    }
}
