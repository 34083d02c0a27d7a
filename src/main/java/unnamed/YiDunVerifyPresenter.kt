/*
 * Submits a verification to the server. A failure reply with code 211 still goes to onSuccess,
 * with null data; any other failure goes to onFail.
 */
package unnamed

import com.garrilix.common.network.NetworkRequest

/** 易盾验证结果交服务端核验；服务端以 211 表示验证完成 */
class YiDunVerifyPresenter(private val callback: Callback<Any?>) {
    fun verify(userId: String, verifyId: String, reward: String) {
        NetworkRequest.of(null).yiDunVerify(userId, verifyId, reward, CallbackWrapper({
            if (it.code == 211) callback.onSuccess(null, it.code) else callback.onFail(it.errMsg, it.code)
        }) { callback.onSuccess(it, 200) })
    }
}
