/*
 * Sends the bean's openid and access_token with a user id. Success reports code 200 and the reply
 * as text; ResultCallback takes the code before the message.
 */
package unnamed

import com.garrilix.common.bean.tx.WechatBean
import com.garrilix.common.network.NetworkRequest

/** 把换到的微信授权绑定到用户，应答码交给 [callback] */
class WechatBindRequest(private val callback: ResultCallback) {
    fun bind(userId: String, bean: WechatBean) {
        NetworkRequest.of(null).wechatBind(userId, bean.openid, bean.access_token,
            CallbackWrapper({ callback.onFail(it.code, it.errMsg) }) { callback.onSuccess(200, it?.toString()) })
    }
}
