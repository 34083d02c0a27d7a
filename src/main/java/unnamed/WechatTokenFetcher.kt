/*
 * Trades an auth code for a WechatBean through the server; a null code is sent as an empty string.
 */
package unnamed

import com.garrilix.common.network.NetworkRequest

/** 用微信授权码向服务端换取 openid 和 access_token */
class WechatTokenFetcher(private val callback: WechatTokenCallback) {
    fun fetch(code: String?) {
        NetworkRequest.of(null).wechatToken(code ?: "", CallbackWrapper({ callback.onFail(it.errMsg) }) { callback.onSuccess(it) })
    }
}
