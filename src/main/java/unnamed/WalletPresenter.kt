/*
 * Fetches the user's wallet for callback. Success reports code 200; failure passes the server's
 * message and code.
 */
package unnamed

import com.garrilix.common.bean.tx.UserWalletBean
import com.garrilix.common.network.NetworkRequest

/** 加载钱包 */
class WalletPresenter(private val callback: Callback<UserWalletBean>) {
    fun loadWallet() {
        NetworkRequest.of(null).userWallet(CallbackWrapper({ callback.onFail(it.errMsg, it.code) }) { callback.onSuccess(it, 200) })
    }
}
