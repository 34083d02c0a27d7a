/*
 * A pair of callbacks for the outcome of a bind attempt, with a message on failure.
 */
package unnamed

/** 支付宝绑定结果 */
interface AlipayBindListener {
    fun onBindAlipaySuccess()

    fun onBindAlipayFailed(errorMessage: String)
}
