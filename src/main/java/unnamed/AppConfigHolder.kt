/*
 * Holds one replaceable config that starts as a default-constructed AppConfigBean until something
 * assigns it.
 */
package unnamed

import com.garrilix.common.bean.AppConfigBean

/** 持有服务端下发的唯一一份应用配置 */
object AppConfigHolder {
    @JvmStatic
    var config = AppConfigBean()
}
