/*
 * Root of the content service config, filled by ConfigParser.parseServerConfig through Gson.
 * Callers must null-check each section, and updateTime is 0 when the server omits it.
 */
package unnamed;

/** 内容服务下发的配置，各段缺省为 null */
class ServerConfig {
    private long updateTime;
    private ThemeSettings themeSettings;
    private AdSettings adSettings;
    private ChannelConfig channelConfig;
    private FeedSettings feedSettings;
    private VideoConfig videoConfig;
    private LayoutSettings layoutSettings;

    long getUpdateTime() { return updateTime; }
    ThemeSettings getThemeSettings() { return themeSettings; }
    AdSettings getAdSettings() { return adSettings; }
    ChannelConfig getChannelConfig() { return channelConfig; }
    FeedSettings getFeedSettings() { return feedSettings; }
    VideoConfig getVideoConfig() { return videoConfig; }
    LayoutSettings getLayoutSettings() { return layoutSettings; }
}
