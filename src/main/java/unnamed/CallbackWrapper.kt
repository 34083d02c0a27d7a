/*
 * Wraps two lambdas so one object carries both outcomes. onFail does nothing by default, and
 * success data may be null.
 */
package unnamed

import com.garrilix.common.bean.RequestFailModel

/** 请求回调：成功交给 [onSuccess]，失败交给 [onFail]；都在主线程。 */
class CallbackWrapper<T>(
    private val onFail: (RequestFailModel) -> Unit = {},
    private val onSuccess: (T?) -> Unit
) {
    fun success(data: T?) = onSuccess(data)

    fun fail(error: RequestFailModel) = onFail(error)
}
