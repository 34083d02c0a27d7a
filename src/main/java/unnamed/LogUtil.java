/*
 * Writes an info-level line to the platform log.
 */
package unnamed;

import android.util.Log;

class LogUtil {
    static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
