/*
 * Reads through to AppConfigHolder on each access, so a replaced config is seen at once.
 */
package unnamed

import com.garrilix.common.bean.AppConfigBean

/** 应用配置的读取入口，与 [AppConfigHolder] 是同一份配置 */
object AppConfigManager {
    val appConfig: AppConfigBean
        get() = AppConfigHolder.config
}
