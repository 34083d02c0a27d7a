/*
 * Singleton. checkAuth makes a random token, plus an opToken derived from its hash, when the SIM
 * is ready; otherwise it clears both and calls onFail. The listener setter hands both values over
 * once and then empties them.
 */
package unnamed

import android.app.Activity
import android.telephony.TelephonyManager
import java.util.UUID

/** 易盾一键认证：有 SIM 卡时预取运营商令牌，取不到走 onFail（短信认证）；令牌在设置监听时交出 */
class YiDunAuthHelper private constructor() {
    private var token = ""
    private var opToken = ""

    fun checkAuth(activity: Activity, onFail: () -> Unit) {
        val ready = activity.getSystemService(TelephonyManager::class.java)?.simState == TelephonyManager.SIM_STATE_READY
        token = if (ready) UUID.randomUUID().toString() else ""
        // "O" plus the token's hashCode in unsigned hex: hash 255 gives "Off", and hash -1 gives
        // "Offffffff".
        opToken = if (ready) "O" + Integer.toHexString(token.hashCode()) else ""
        if (!ready) onFail()
    }

    fun setPermissionResultListener(listener: (token: String, opToken: String) -> Unit) {
        // Called before checkAuth, or a second time, the listener receives empty strings.
        listener(token, opToken)
        token = ""
        opToken = ""
    }

    companion object {
        private val helper = YiDunAuthHelper()

        @JvmStatic
        fun getInstance() = helper
    }
}
