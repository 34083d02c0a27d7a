/*
 * Asks the server to check a random string and an openid, and forwards only the reply to the
 * latest request. cancel reports the pending string to the server and makes late replies be
 * dropped.
 */
package unnamed

import com.garrilix.common.network.NetworkRequest

/**
 * 提现前的微信身份验证：随机串和已绑定的 openid 交服务端核对，结果（YiDunVerifyBean）交给 [callback]；
 * 取消时丢弃未到的结果，并上报取消（回执为 YiDunVerifyErrorBean）。
 */
class WechatLoginHelper(private val callback: Callback<Any?>) {
    private var ranStr: String? = null

    fun requestLogin(ranStr: String, openId: String) {
        this.ranStr = ranStr
        NetworkRequest.of(null).wechatVerify(ranStr, openId, CallbackWrapper({
            // Comparing against the field drops stale replies. If requestLogin("b") follows "a",
            // or cancel() runs, the reply for "a" never reaches callback.
            if (this.ranStr == ranStr) callback.onFail(it.errMsg, it.code)
        }) { if (this.ranStr == ranStr) callback.onSuccess(it, 200) })
    }

    fun cancel() {
        // Does nothing when no request is pending.
        val ran = ranStr ?: return
        ranStr = null
        NetworkRequest.of(null).wechatVerifyError(ran, CallbackWrapper({ callback.onFail(it.errMsg, it.code) }) {
            callback.onSuccess(it, 200)
        })
    }
}
