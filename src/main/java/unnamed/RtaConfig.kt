/*
 * Each access reads or writes AppConfigHolder.config at that moment, so no value is cached here.
 */
package unnamed

/** RTA 配置，读写 [AppConfigHolder] 里的同一份配置 */
object RtaConfig {
    val isIs_rta_target: Boolean
        get() = AppConfigHolder.config.isIs_rta_target

    var isRta_is_tx: Boolean
        get() = AppConfigHolder.config.isRta_is_tx
        set(value) {
            AppConfigHolder.config.isRta_is_tx = value
        }
}
