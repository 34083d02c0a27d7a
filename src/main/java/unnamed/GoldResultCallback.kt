/*
 * Same shape as GoldCallback, but its failure method is onError.
 */
package unnamed

import com.garrilix.common.bean.GoldBean

/** 领金币结果 */
interface GoldResultCallback {
    fun onGoldReceived(goldBean: GoldBean, msg: String)

    fun onError(errMsg: String)
}
