/*
 * Reports a gold claim as either the received bean with a message or an error text.
 */
package unnamed

import com.garrilix.common.bean.GoldBean

/** 领金币结果（首页步数区） */
interface GoldCallback {
    fun onGoldReceived(goldBean: GoldBean, msg: String)

    fun onGoldFailed(errMsg: String)
}
