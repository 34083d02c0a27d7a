/*
 * Chains three async steps, each starting only after the previous one succeeds. A null activity
 * stops everything before any request, and no listener call is made.
 */
package unnamed

import android.app.Activity
import com.garrilix.common.network.NetworkRequest
import com.garrilix.common.utils.ali.AliAuthHelper

/** 绑定支付宝：取授权参数，支付宝授权，授权码交服务端绑定，结果交给 [listener] */
class RewardHelper(private val activity: Activity?, private val listener: AlipayBindListener) {
    fun show() {
        val act = activity ?: return
        val fail: (String?) -> Unit = { listener.onBindAlipayFailed(it ?: "") }
        NetworkRequest.of(act).answerAlipayAuth(CallbackWrapper({ fail(it.errMsg) }) { auth ->
            AliAuthHelper.authenticate(act, auth?.auth_str ?: "", { code ->
                NetworkRequest.of(act).answerBindAlipay(code, CallbackWrapper({ fail(it.errMsg) }) {
                    // Only a true result succeeds. False or null fails with an empty message, as
                    // do null error texts from the earlier steps.
                    if (it == true) listener.onBindAlipaySuccess() else fail(null)
                })
            }, fail)
        })
    }
}
