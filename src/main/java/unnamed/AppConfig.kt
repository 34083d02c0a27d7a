package unnamed

/** 服务端配置的开关 */
object AppConfig {
    /** 步数奖励是否看激励视频：1 看 */
    @JvmStatic
    fun getStepRewardAdSwitch(): Int = if (AppConfigHolder.config.isIs_ad_free) 0 else AppConfigHolder.config.step_reward_ad
}
