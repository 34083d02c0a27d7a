/*
 * Fetches the rolling broadcast list without a bound activity and passes success and failure
 * straight to the given callbacks.
 */
package unnamed

import com.garrilix.common.bean.qcjb.AnswerRollingBean
import com.garrilix.common.network.NetworkRequest

/** 播报列表请求 */
class RollingRequest {
    fun execute(callbacks: RequestCallbacks<AnswerRollingBean.Result?>) {
        NetworkRequest.of(null).answerRolling(CallbackWrapper(callbacks.onFail) { callbacks.onSuccess(it) })
    }
}
