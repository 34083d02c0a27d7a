package unnamed

import com.garrilix.common.bean.tx.UserWithdrawResultBean
import com.garrilix.common.network.NetworkRequest

/** 提现：按档位向服务端申请，type 为提现方式（1 为微信） */
class WithdrawPresenter(private val callback: Callback<UserWithdrawResultBean>) {
    fun withdraw(userId: String, withdrawId: String, price: String, type: String) {
        NetworkRequest.of(null).userWithdraw(userId, withdrawId, price, type,
            CallbackWrapper({ callback.onFail2(it.errMsg, it.code) }) { callback.onSuccess(it, 200) })
    }
}
