/*
 * Holds the feed's display and behaviour settings (text sizes, colors, margins, cache limits,
 * paging, feature flags and the channel tab list), each starting from a built-in default.
 * applyServerConfig copies each present section of a parsed ServerConfig into these fields and can
 * also persist the raw JSON on a background task through saveConfigToCache. loadConfigFromCache
 * reads that saved JSON back, seeds the default channels first, then runs the same apply path
 * without saving again. Getters expose the fields; the color getters pass each value through
 * u1bc4.ᣢ with the matching default literal, and the cache getters turn megabytes into bytes.
 */
package unnamed;

import android.text.TextUtils;
import android.util.Base64;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * FeedConfig - holds the feed configuration values and applies server config to them.
 */
class FeedConfig {

    /**
     * Only setSessionId writes this; neither the server config nor the cache path touches it.
     */
    private String sessionId;
    /**
     * Set from the server config in applyServerConfig and from the store in loadConfigFromCache;
     * it is also the value written under "update_time" when the config is cached.
     */
    private long updateTime;

    /**
     * Each size group comes as a triple (normal, selected, padding). applyThemeSettings replaces a
     * whole triple together, and only when the theme's sizes section holds that group; otherwise
     * these defaults stay.
     */
    private int tabNormalSize = 4;
    private int tabSelectedSize = 5;
    private int tabPaddingSize = 5;

    private int cardTitleSize = 4;
    private int cardTitleSelectedSize = 5;
    private int cardTitlePaddingSize = 5;

    private int cardSubtitleSize = 4;
    private int cardSubtitleSelectedSize = 5;
    private int cardSubtitlePaddingSize = 5;

    private int videoTitleSize = 3;
    private int videoTitleSelectedSize = 3;
    private int videoTitlePaddingSize = 3;

    private int videoInfoSize = 4;
    private int videoInfoSelectedSize = 5;
    private int videoInfoPaddingSize = 5;

    private int labelSize = 1;
    private int labelSelectedSize = 3;
    private int labelPaddingSize = 3;

    private int sectionTitleSize = 3;
    private int sectionTitleSelectedSize = 3;
    private int sectionTitlePaddingSize = 3;

    /**
     * Cache limits are in megabytes. The byte getters map any value of -1 or below to 500 MB, so
     * the image cache, which starts at -1, reports 524,288,000 bytes until the video config sets
     * it.
     */
    private int imageCacheMb = -1;
    private int listCacheMb = 800;
    private int videoCacheMb = 800;
    private int feedCacheMb = 800;
    private int detailCacheMb = 800;

    /**
     * getMaxImageWidth substitutes 1440 for any negative value stored here.
     */
    private int maxImageWidth = 1440;

    /**
     * pageSize is replaced by applyVideoConfig, where a non-positive value from the server falls
     * back to 25.
     */
    private int refreshInterval = 1;
    private int pageSize = 25;

    /**
     * applyVideoConfig keeps pageLimit only when positive (else 400) and prefetchRatio only within
     * (0, 1] (else 0.4). requestTimeout is copied from feed settings with no range check.
     */
    private int pageLimit = 400;
    private double prefetchRatio = 0.4;
    private long requestTimeout = 3000L;

    /**
     * Thirteen of these colors are replaced together when the channel config carries a colors
     * section; colorBlack instead comes from that config's options section.
     */
    private String colorPrimary = "#f04142";
    private String colorAccent = "#f04142";
    private String colorSelected = "#f04142";
    private String colorBackgroundLight = "#fff2f2";
    private String colorTab = "#f04142";
    private String colorTextDark = "#222222";
    private String colorShadow = "#0a202225";
    private String colorWhite = "#ffffff";
    private String colorAlert = "#ec494c";
    private String colorText = "#222222";
    private String colorHint = "#999999";
    private String colorSubText = "#999999";
    private String colorRed = "#FA3E40";
    private String colorBlack = "#000000";

    /**
     * gridSpacing comes from feed settings. The fields from selectedIndex down are overwritten by
     * applyThemeSettings whenever theme settings are present, so local setter changes do not
     * survive a new server config.
     */
    private int gridSpacing = 24;
    private int selectedIndex = 0;
    private int scrollPosition = 0;
    private int loadMoreThreshold = 60;
    private int spanCount = 2;
    private int layoutMode = 1;
    private int viewMode = 0;
    private int retryCount = 2;
    private int lastPosition = -1;
    private int sortMode = -1;

    /**
     * All nine margin and item-size values are replaced together when the channel config has a
     * margins section.
     */
    private int topMargin = 17;
    private int channelPadding = 12;
    private int bottomMargin = 15;
    private int leftMargin = 15;
    private int rightMargin = 13;
    private int itemHeight = 14;
    private int itemWidth = 17;
    private int iconSize = 12;
    private int iconPadding = 12;

    /**
     * Read once at construction from Services.getSettings() under "personalRec", with 1 passed
     * alongside the key; setPersonalRecMode writes back under that same key.
     */
    private int personalRecMode = Services.getSettings().ᐂ("personalRec", 1);
    /**
     * shareMode and shareFlag are taken from the top level of the channel config, so they change
     * whenever a channel config is present, with no section check.
     */
    private int shareMode = 0;
    private int shareFlag = 0;
    private int showAd = 1;
    private int showTitle = 1;
    private int showCover = 1;
    private int showDuration = 1;
    private int showAuthor = 1;
    private int showComment = 1;
    private int likeEnabled = 0;
    private int shareEnabled = 1;
    private int nightMode = 0;

    private int autoPlay = 0;
    private int muteMode = 0;
    private int loopPlay = 1;
    private int preloadEnabled = 1;
    private int dataSource = 0;
    private int adMode = 0;
    private int tabCount = 4;
    private int cardCount = 4;
    /**
     * maxCacheItems comes from the video config; the quality values below come from the layout
     * settings quality section.
     */
    private int maxCacheItems = 8;
    private int imageQuality = 70;
    private int videoQuality = 70;
    private int coverQuality = 50;
    private int displayAd = 1;

    private int cityEnabled = 1;

    private int recommendEnabled = 1;

    private int videoEnabled = 1;

    /**
     * Collections.emptyList() is immutable, so adding to this default throws; applyFeedSettings
     * replaces the reference with the feed settings list.
     */
    private List<String> blockedTags = Collections.emptyList();

    /**
     * Channel tabs
     */
    private List<ChannelConfig.ChannelTab> channelList = new ArrayList<>();

    /**
     * Additional config for each type of channel
     */
    private Map<String, Object> extraConfig = new HashMap<>();

    /**
     * Replaced by reference from feed settings, not copied element by element.
     */
    private List<String> hotWords = new ArrayList<>();

    /**
     * Obtained once when the object is built; both the cached config and its update time are kept
     * in this store.
     */
    private com.bytedance.sdk.dp.proguard.by.u1180 store = Services.getStore();

    /**
     * Apply video config.
     */
    private void applyVideoConfig(VideoConfig videoConfig) {
        // A missing video section leaves every video-derived field, extraConfig included, at its
        // current value.
        if (videoConfig == null) {
            return;
        }
        // The calls on videoConfig run in this order: maxCacheItems is read after init and prepare
        // but before checkValues, and all the other values are read after checkValues.
        videoConfig.init();
        videoConfig.prepare();
        maxCacheItems = videoConfig.getMaxCacheItems();
        videoConfig.checkValues();
        // Assign VideoConfig values to corresponding feed fields
        this.imageCacheMb = videoConfig.getImageCacheMb();
        // The cache sizes are copied without range checks; a negative value reaches the byte
        // getters, which treat -1 and below as 500 MB.
        this.listCacheMb = videoConfig.getListCacheMb();
        this.videoCacheMb = videoConfig.getVideoCacheMb();
        this.feedCacheMb = videoConfig.getFeedCacheMb();
        this.detailCacheMb = videoConfig.getDetailCacheMb();
        this.maxImageWidth = videoConfig.getMaxImageWidth();
        // paging related
        this.pageSize = videoConfig.getPageSize() > 0 ? videoConfig.getPageSize() : 25;
        // Example: a server pageLimit of 0 gives 400, while 150 is kept as 150.
        this.pageLimit = videoConfig.getPageLimit() > 0 ? videoConfig.getPageLimit() : 400;
        // Example: 0.6 is kept; 0, -0.2 or 1.2 each give 0.4; exactly 1.0 is kept because the
        // upper bound is inclusive.
        this.prefetchRatio = videoConfig.getPrefetchRatio() > 0 && videoConfig.getPrefetchRatio() <= 1 ? videoConfig.getPrefetchRatio() : 0.4;
        // copy extra config
        if (videoConfig.getExtra() != null) {
            // extraConfig becomes the extra's params map itself. When there is no extra a fresh
            // empty map is used, so getChannelsByType then returns channelList for every type.
            this.extraConfig = videoConfig.getExtra().getParams();
        } else {
            this.extraConfig = new HashMap<>();
        }
    }


    /**
     * apply ad settings.
     */
    private void applyAdSettings(AdSettings adSettings) {
        // The ad section copies no values into this config; when present, only validate() is
        // called on it.
        if (adSettings == null) {
            return;
        }
        adSettings.validate();
    }

    /**
     * Apply theme settings.
     */
    private void applyThemeSettings(ThemeSettings themeSettings) {
        if (themeSettings == null) {
            return;
        }
        // Without a sizes section all seven size triples keep their values, but the scalar theme
        // fields below are still overwritten.
        if (themeSettings.getSizes() != null) {
            if (themeSettings.getSizes().getTabs() != null) {
                this.tabNormalSize = themeSettings.getSizes().getTabs().getSize();
                this.tabSelectedSize = themeSettings.getSizes().getTabs().getSelectedSize();
                this.tabPaddingSize = themeSettings.getSizes().getTabs().getPaddingSize();
            }
            if (themeSettings.getSizes().getCardTitles() != null) {
                this.cardTitleSize = themeSettings.getSizes().getCardTitles().getSize();
                this.cardTitleSelectedSize = themeSettings.getSizes().getCardTitles().getSelectedSize();
                this.cardTitlePaddingSize = themeSettings.getSizes().getCardTitles().getPaddingSize();
            }
            if (themeSettings.getSizes().getCardSubtitles() != null) {
                this.cardSubtitleSize = themeSettings.getSizes().getCardSubtitles().getSize();
                this.cardSubtitleSelectedSize = themeSettings.getSizes().getCardSubtitles().getSelectedSize();
                this.cardSubtitlePaddingSize = themeSettings.getSizes().getCardSubtitles().getPaddingSize();
            }
            if (themeSettings.getSizes().getVideoTitles() != null) {
                this.videoTitleSize = themeSettings.getSizes().getVideoTitles().getSize();
                this.videoTitleSelectedSize = themeSettings.getSizes().getVideoTitles().getSelectedSize();
                this.videoTitlePaddingSize = themeSettings.getSizes().getVideoTitles().getPaddingSize();
            }
            if (themeSettings.getSizes().getVideoInfo() != null) {
                this.videoInfoSize = themeSettings.getSizes().getVideoInfo().getSize();
                this.videoInfoSelectedSize = themeSettings.getSizes().getVideoInfo().getSelectedSize();
                this.videoInfoPaddingSize = themeSettings.getSizes().getVideoInfo().getPaddingSize();
            }
            if (themeSettings.getSizes().getLabels() != null) {
                this.labelSize = themeSettings.getSizes().getLabels().getSize();
                this.labelSelectedSize = themeSettings.getSizes().getLabels().getSelectedSize();
                this.labelPaddingSize = themeSettings.getSizes().getLabels().getPaddingSize();
            }
            if (themeSettings.getSizes().getSectionTitles() != null) {
                this.sectionTitleSize = themeSettings.getSizes().getSectionTitles().getSize();
                this.sectionTitleSelectedSize = themeSettings.getSizes().getSectionTitles().getSelectedSize();
                this.sectionTitlePaddingSize = themeSettings.getSizes().getSectionTitles().getPaddingSize();
            }
        }
        // These ten fields are overwritten whenever theme settings are present, replacing any
        // value set through setSelectedIndex or setScrollPosition.
        this.loadMoreThreshold = themeSettings.getLoadMoreThreshold();
        this.selectedIndex = themeSettings.getSelectedIndex();
        this.scrollPosition = themeSettings.getScrollPosition();
        this.spanCount = themeSettings.getSpanCount();
        this.refreshInterval = themeSettings.getRefreshInterval();
        this.lastPosition = themeSettings.getLastPosition();
        this.sortMode = themeSettings.getSortMode();
        this.layoutMode = themeSettings.getLayoutMode();
        this.viewMode = themeSettings.getViewMode();
        this.retryCount = themeSettings.getRetryCount();
    }

    /**
     * Apply layout settings.
     */
    private void applyLayoutSettings(LayoutSettings layoutSettings) {
        if (layoutSettings == null) {
            return;
        }
        // The three quality values are replaced together, and only when the quality section
        // exists.
        if (layoutSettings.getQuality() != null) {
            this.imageQuality = layoutSettings.getQuality().getImageQuality();
            this.videoQuality = layoutSettings.getQuality().getVideoQuality();
            this.coverQuality = layoutSettings.getQuality().getCoverQuality();
        }
    }

    /**
     * Apply channel config.
     */
    private void applyChannelConfig(ChannelConfig channelConfig) {
        if (channelConfig == null) {
            return;
        }
        if (channelConfig.getColors() != null) {
            this.colorPrimary = channelConfig.getColors().getPrimary();
            this.colorAccent = channelConfig.getColors().getAccent();
            this.colorSelected = channelConfig.getColors().getSelected();
            this.colorBackgroundLight = channelConfig.getColors().getBackgroundLight();
            this.colorTab = channelConfig.getColors().getTab();
            this.colorTextDark = channelConfig.getColors().getTextDark();
            this.colorShadow = channelConfig.getColors().getShadow();
            this.colorWhite = channelConfig.getColors().getWhite();
            this.colorAlert = channelConfig.getColors().getAlert();
            this.colorText = channelConfig.getColors().getText();
            this.colorHint = channelConfig.getColors().getHint();
            this.colorSubText = channelConfig.getColors().getSubText();
            this.colorRed = channelConfig.getColors().getRed();
        }
        // Clearing before adding makes a server channel list replace the defaults from
        // initDefaultChannels rather than extend them; when the section is absent the current
        // list, defaults included, is kept.
        if (channelConfig.getChannels() != null) {
            this.channelList.clear();
            this.channelList.addAll(channelConfig.getChannels());
        }
        if (channelConfig.getMargins() != null) {
            this.topMargin = channelConfig.getMargins().getTopMargin();
            this.channelPadding = channelConfig.getMargins().getChannelPadding();
            this.bottomMargin = channelConfig.getMargins().getBottomMargin();
            this.rightMargin = channelConfig.getMargins().getRightMargin();
            this.itemHeight = channelConfig.getMargins().getItemHeight();
            this.leftMargin = channelConfig.getMargins().getLeftMargin();
            this.itemWidth = channelConfig.getMargins().getItemWidth();
            this.iconSize = channelConfig.getMargins().getIconSize();
            this.iconPadding = channelConfig.getMargins().getIconPadding();
        }
        // tabCount, cardCount, nightMode and colorBlack are replaced only together with the
        // options section.
        if (channelConfig.getOptions() != null) {
            this.tabCount = channelConfig.getOptions().getTabCount();
            this.cardCount = channelConfig.getOptions().getCardCount();
            this.nightMode = channelConfig.getOptions().getNightMode();
            this.colorBlack = channelConfig.getOptions().getColorBlack();
        }
        this.shareMode = channelConfig.getShareMode();
        this.shareFlag = channelConfig.getShareFlag();
    }

    /**
     * Initialize default channels.
     */
    private void initDefaultChannels() {
        // Appends 30 tabs, each pairing a display label with a category key, the first being
        // "__all__". It does not clear channelList first; at construction the list is empty.
        this.channelList.add(new ChannelConfig.ChannelTab("推荐", "__all__"));
        this.channelList.add(new ChannelConfig.ChannelTab("视频", "video"));
        this.channelList.add(new ChannelConfig.ChannelTab("热点", "news_hot"));
        this.channelList.add(new ChannelConfig.ChannelTab("社会", "news_society"));
        this.channelList.add(new ChannelConfig.ChannelTab("娱乐", "news_entertainment"));
        this.channelList.add(new ChannelConfig.ChannelTab("科技", "news_tech"));
        this.channelList.add(new ChannelConfig.ChannelTab("懂车帝", "news_car"));
        this.channelList.add(new ChannelConfig.ChannelTab("财经", "news_finance"));
        this.channelList.add(new ChannelConfig.ChannelTab("军事", "news_military"));
        this.channelList.add(new ChannelConfig.ChannelTab("体育", "news_sports"));
        this.channelList.add(new ChannelConfig.ChannelTab("宠物", "news_pet"));
        this.channelList.add(new ChannelConfig.ChannelTab("人文", "news_culture"));
        this.channelList.add(new ChannelConfig.ChannelTab("国际", "news_world"));
        this.channelList.add(new ChannelConfig.ChannelTab("时尚", "news_fashion"));
        this.channelList.add(new ChannelConfig.ChannelTab("游戏", "news_game"));
        this.channelList.add(new ChannelConfig.ChannelTab("旅游", "news_travel"));
        this.channelList.add(new ChannelConfig.ChannelTab("历史", "news_history"));
        this.channelList.add(new ChannelConfig.ChannelTab("探索", "news_discovery"));
        this.channelList.add(new ChannelConfig.ChannelTab("美食", "news_food"));
        this.channelList.add(new ChannelConfig.ChannelTab("养生", "news_regimen"));
        this.channelList.add(new ChannelConfig.ChannelTab("健康", "news_health"));
        this.channelList.add(new ChannelConfig.ChannelTab("育儿", "news_baby"));
        this.channelList.add(new ChannelConfig.ChannelTab("故事", "news_story"));
        this.channelList.add(new ChannelConfig.ChannelTab("美文", "news_essay"));
        this.channelList.add(new ChannelConfig.ChannelTab("教育", "news_edu"));
        this.channelList.add(new ChannelConfig.ChannelTab("房产", "news_house"));
        this.channelList.add(new ChannelConfig.ChannelTab("职场", "news_career"));
        this.channelList.add(new ChannelConfig.ChannelTab("摄影", "news_photography"));
        this.channelList.add(new ChannelConfig.ChannelTab("动漫", "news_comic"));
        this.channelList.add(new ChannelConfig.ChannelTab("星座", "news_astrology"));
    }

    /**
     * Apply feed settings.
     */
    private void applyFeedSettings(FeedSettings feedSettings) {
        // Without feed settings every flag, hot word list, blocked tag list and timeout below
        // keeps its current value.
        if (feedSettings == null) {
            return;
        }
        this.showAd = feedSettings.getShowAd();
        this.showTitle = feedSettings.getShowTitle();
        this.showCover = feedSettings.getShowCover();
        this.showDuration = feedSettings.getShowDuration();
        this.showAuthor = feedSettings.getShowAuthor();
        this.showComment = feedSettings.getShowComment();
        this.likeEnabled = feedSettings.getLikeEnabled();
        this.shareEnabled = feedSettings.getShareEnabled();
        this.autoPlay = feedSettings.getAutoPlay();
        this.muteMode = feedSettings.getMuteMode();
        this.loopPlay = feedSettings.getLoopPlay();
        this.preloadEnabled = feedSettings.getPreloadEnabled();
        this.dataSource = feedSettings.getDataSource();
        this.adMode = feedSettings.getAdMode();
        // hotWords and blockedTags take the feed settings' lists by reference.
        this.hotWords = feedSettings.getHotWords();
        this.displayAd = feedSettings.getDisplayAd();
        this.blockedTags = feedSettings.getBlockedTags();
        this.cityEnabled = feedSettings.getCityEnabled();
        this.requestTimeout = feedSettings.getRequestTimeout();
        this.gridSpacing = feedSettings.getGridSpacing();
        this.videoEnabled = feedSettings.getVideoEnabled();
        this.recommendEnabled = feedSettings.getRecommendEnabled();
    }

    /**
     * Writes the cache in the format loadConfigFromCache reads: Base64 of the JSON text under
     * "cfg_data" and the update time under "update_time".
     */
    private void saveConfigToCache(final long updateTime, final JSONObject json) {
        // With saveToCache true but no JSON object, nothing is written and the store keeps its
        // earlier contents.
        if (json == null) {
            return;
        }
        // The write runs as a Task on TaskExecutor, so applyServerConfig returns before the data
        // is stored; any Throwable during the write is swallowed and the in-memory values are
        // unaffected.
        TaskExecutor.getInstance().execute(new Task() {
            @Override
            public void run() {
                try {
                    // The JSON text's bytes are Base64-encoded with the DEFAULT flags, the same
                    // flags used when decoding in loadConfigFromCache.
                    store.ῗ("cfg_data", Base64.encodeToString(json.toString()
                            .getBytes(), Base64.DEFAULT));
                    // Stored under the same "update_time" key that loadConfigFromCache reads at
                    // start.
                    store.ℍ("update_time", updateTime);
                } catch (Throwable ignored) {
                }
            }
        });
    }

    int getTabCount() {
        return tabCount;
    }

    int getShareFlag() {
        return shareFlag;
    }

    int getMaxCacheItems() {
        return maxCacheItems;
    }

    int getDataSource() {
        return dataSource;
    }

    public int getGridSpacing() {
        return gridSpacing;
    }

    int getChannelPadding() {
        return channelPadding;
    }

    int getShareMode() {
        return shareMode;
    }

    int getSpanCount() {
        return spanCount;
    }

    int getVideoTitlePaddingSize() {
        return videoTitlePaddingSize;
    }

    /**
     * A later applyFeedSettings overwrites this value with the server's displayAd.
     */
    public void setDisplayAd(int displayAd) {
        this.displayAd = displayAd;
    }

    int getCardSubtitleSelectedSize() {
        return cardSubtitleSelectedSize;
    }

    int getVideoCacheBytes() {
        // -1 or below selects 500 * 1024 * 1024 = 524,288,000. Any other value is in megabytes,
        // so the default 800 gives 838,860,800.
        return videoCacheMb <= -1 ? 500 * 1024 * 1024 : videoCacheMb * 1024 * 1024;
    }

    int getTabPaddingSize() {
        return tabPaddingSize;
    }

    int getSortMode() {
        return sortMode;
    }

    int getIconSize() {
        return iconSize;
    }

    /**
     * Get accent color.
     *
     * @return Hex color or default accent color
     */
    String getColorAccent() {
        // Passes the stored accent and the same default literal the field starts with; the other
        // color getters follow this pattern with their own defaults.
        return com.bytedance.sdk.dp.proguard.by.u1bc4.ᣢ(colorAccent, "#f04142");
    }

    int getShowTitle() {
        return showTitle;
    }

    void setScrollPosition(int scrollPosition) {
        if (this.scrollPosition != scrollPosition) {
            this.scrollPosition = scrollPosition;
        }
    }

    int getSelectedIndex() {
        return selectedIndex;
    }

    int getCoverQuality() {
        return coverQuality;
    }

    String getColorTab() {
        return com.bytedance.sdk.dp.proguard.by.u1bc4.ᣢ(colorTab, "#f04142");
    }

    String getColorHint() {
        return com.bytedance.sdk.dp.proguard.by.u1bc4.ᣢ(colorHint, "#999999");
    }

    int getVideoInfoSize() {
        return videoInfoSize;
    }


    int getMuteMode() {
        return muteMode;
    }

    int getNightMode() {
        return nightMode;
    }

    /**
     * Get background color for light theme.
     *
     * @return Hex color or default background color
     */
    String getColorBackgroundLight() {
        return com.bytedance.sdk.dp.proguard.by.u1bc4.ᣢ(colorBackgroundLight, "#fff2f2");
    }

    int getCardTitlePaddingSize() {
        return cardTitlePaddingSize;
    }

    /**
     * Example: -1 gives 1440, while 0 is returned as 0 because only negative values are replaced.
     */
    int getMaxImageWidth() {
        return maxImageWidth < 0 ? 1440 : maxImageWidth;
    }

    /**
     * Example: feedCacheMb of 100 gives 100 * 1024 * 1024 = 104,857,600 bytes; -1 gives
     * 524,288,000.
     */
    int getFeedCacheBytes() {
        return feedCacheMb <= -1 ? 500 * 1024 * 1024 : feedCacheMb * 1024 * 1024;
    }

    String getSessionId() {
        return sessionId;
    }


    public double getPrefetchRatio() {
        return prefetchRatio;
    }

    int getCardTitleSelectedSize() {
        return cardTitleSelectedSize;
    }

    String getColorPrimary() {
        return com.bytedance.sdk.dp.proguard.by.u1bc4.ᣢ(colorPrimary, "#f04142");
    }

    public int getCityEnabled() {
        return cityEnabled;
    }

    int getItemWidth() {
        return itemWidth;
    }

    int getVideoQuality() {
        return videoQuality;
    }

    int getLoopPlay() {
        return loopPlay;
    }

    public int getDisplayAd() {
        return displayAd;
    }

    int getDetailCacheBytes() {
        return detailCacheMb <= -1 ? 500 * 1024 * 1024 : detailCacheMb * 1024 * 1024;
    }

    String getColorSubText() {
        return com.bytedance.sdk.dp.proguard.by.u1bc4.ᣢ(colorSubText, "#999999");
    }

    int getCardSubtitlePaddingSize() {
        return cardSubtitlePaddingSize;
    }

    int getCardCount() {
        return cardCount;
    }

    int getAutoPlay() {
        return autoPlay;
    }

    int getListCacheBytes() {
        return listCacheMb <= -1 ? 500 * 1024 * 1024 : listCacheMb * 1024 * 1024;
    }


    void setSelectedIndex(int selectedIndex) {
        if (this.selectedIndex != selectedIndex) {
            this.selectedIndex = selectedIndex;
        }
    }

    int getLikeEnabled() {
        return likeEnabled;
    }

    long getUpdateTime() {
        return updateTime;
    }

    int getShowCover() {
        return showCover;
    }

    int getPersonalRecMode() {
        return personalRecMode;
    }


    /**
     * Get selected state color.
     *
     * @return Hex color or default selected color
     */
    String getColorSelected() {
        return com.bytedance.sdk.dp.proguard.by.u1bc4.ᣢ(colorSelected, "#f04142");
    }

    int getItemHeight() {
        return itemHeight;
    }

    int getSectionTitleSize() {
        return sectionTitleSize;
    }

    int getLabelSize() {
        return labelSize;
    }

    public int getVideoEnabled() {
        return videoEnabled;
    }

    String getColorRed() {
        return com.bytedance.sdk.dp.proguard.by.u1bc4.ᣢ(colorRed, "#FA3E40");
    }

    int getShowDuration() {
        return showDuration;
    }

    int getRetryCount() {
        return retryCount;
    }

    void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    int getImageCacheBytes() {
        return imageCacheMb <= -1 ? 500 * 1024 * 1024 : imageCacheMb * 1024 * 1024;
    }

    int getVideoTitleSelectedSize() {
        return videoTitleSelectedSize;
    }

    int getCardTitleSize() {
        return cardTitleSize;
    }

    int getShowAuthor() {
        return showAuthor;
    }


    /**
     * Get dark text color.
     *
     * @return Hex color or default dark text color
     */
    String getColorTextDark() {
        return com.bytedance.sdk.dp.proguard.by.u1bc4.ᣢ(colorTextDark, "#222222");
    }

    public int getPageLimit() {
        return pageLimit;
    }

    int getTabNormalSize() {
        return tabNormalSize;
    }

    /**
     * Returns the channels configured for the type, or the current channel list if there is none.
     */
    List<ChannelConfig.ChannelTab> getChannelsByType(String type) {
        // Only a JSONObject stored under the type counts; a missing key or any other value type
        // falls back to channelList, which is returned as the field itself, so a caller changing
        // it changes this config's list.
        JSONObject jsonObject = extraConfig.get(type) instanceof JSONObject ?
                (JSONObject) extraConfig.get(type) : null;
        if (jsonObject == null) {
            return channelList;
        }
        // The type's JSON is parsed again on every call; the result is not kept in this object.
        return ConfigParser.parseChannels(jsonObject);
    }

    int getBottomMargin() {
        return bottomMargin;
    }

    List<String> getHotWords() {
        return hotWords;
    }

    int getLeftMargin() {
        return leftMargin;
    }

    /**
     * Get shadow color.
     *
     * @return Hex color or default shadow color
     */
    String getColorShadow() {
        return com.bytedance.sdk.dp.proguard.by.u1bc4.ᣢ(colorShadow, "#0a202225");
    }

    /**
     * Load config from cache.
     */
    void loadConfigFromCache() {
        // The update time is read first, with 0L passed alongside the key, before any cached
        // config is examined.
        updateTime = store.ਠ("update_time", 0L);
        // Default channels are added before the cached config is applied, so a cached channel
        // section clears and replaces them, while a missing or unreadable cache leaves exactly
        // these defaults.
        initDefaultChannels();
        String configData = store.ᆀ("cfg_data");
        // With nothing saved under "cfg_data" the method returns with the defaults and the stored
        // update time.
        if (TextUtils.isEmpty(configData)) {
            return;
        }
        try {
            // If Base64 decoding throws, the exception is swallowed and configData keeps the raw
            // stored text, which is then handed on unchanged.
            configData = new String(Base64
                    .decode(configData, Base64.DEFAULT));
        } catch (Throwable ignored) {
        }
        // The decoded text goes to u14dd.ᥥ; a null result ends loading with the defaults in place.
        JSONObject jsonObject = com.bytedance.sdk.dp.proguard.by.u14dd.ᥥ(configData);
        if (jsonObject == null) {
            return;
        }
        // saveToCache is false and no JSON is passed because this data was just read from the
        // cache and is not written back.
        applyServerConfig(false, null,
                ConfigParser.parseServerConfig(jsonObject));
    }

    /**
     * Get alert color.
     *
     * @return Hex color or default alert color
     */
    String getColorAlert() {
        return com.bytedance.sdk.dp.proguard.by.u1bc4.ᣢ(colorAlert, "#ec494c");
    }

    int getLayoutMode() {
        return layoutMode;
    }

    int getImageQuality() {
        return imageQuality;
    }

    int getLastPosition() {
        return lastPosition;
    }

    public int getPageSize() {
        return pageSize;
    }

    int getSectionTitleSelectedSize() {
        return sectionTitleSelectedSize;
    }

    int getRefreshInterval() {
        return refreshInterval;
    }

    public int getRecommendEnabled() {
        return recommendEnabled;
    }

    int getAdMode() {
        return adMode;
    }

    int getRightMargin() {
        return rightMargin;
    }

    /**
     * Get black color.
     *
     * @return Hex color or default black color
     */
    public String getColorBlack() {
        return com.bytedance.sdk.dp.proguard.by.u1bc4.ᣢ(colorBlack, "#000000");
    }

    int getLoadMoreThreshold() {
        return loadMoreThreshold;
    }

    int getCardSubtitleSize() {
        return cardSubtitleSize;
    }

    int getVideoInfoPaddingSize() {
        return videoInfoPaddingSize;
    }

    int getTabSelectedSize() {
        return tabSelectedSize;
    }

    int getLabelPaddingSize() {
        return labelPaddingSize;
    }

    int getVideoInfoSelectedSize() {
        return videoInfoSelectedSize;
    }

    int getShowAd() {
        return showAd;
    }

    /**
     * Applies each section of a parsed server config; a null section is skipped and its fields
     * keep their current values. Only when saveToCache is true is the raw JSON persisted,
     * together with this config's update time.
     */
    void applyServerConfig(
            boolean saveToCache, JSONObject jsonObject, ServerConfig serverConfig) {
        // A null config returns at once, leaving updateTime and every section untouched.
        if (serverConfig == null) {
            return;
        }
        // updateTime is taken from the server config before any section is applied, even if some
        // sections are null.
        this.updateTime = serverConfig.getUpdateTime();
        // No field is written by more than one of these six section methods, so their order does
        // not change the final values; each one returns early on a null section.
        applyThemeSettings(serverConfig.getThemeSettings());
        applyAdSettings(serverConfig.getAdSettings());
        applyChannelConfig(serverConfig.getChannelConfig());
        applyFeedSettings(serverConfig.getFeedSettings());
        applyVideoConfig(serverConfig.getVideoConfig());
        applyLayoutSettings(serverConfig.getLayoutSettings());
        // Only the network path passes true; the cache loader passes false so it does not rewrite
        // what it just read.
        if (saveToCache) {
            saveConfigToCache(serverConfig.getUpdateTime(), jsonObject);
        }
    }

    int getSectionTitlePaddingSize() {
        return sectionTitlePaddingSize;
    }

    int getViewMode() {
        return viewMode;
    }

    int getScrollPosition() {
        return scrollPosition;
    }

    int getShowComment() {
        return showComment;
    }

    public long getRequestTimeout() {
        return requestTimeout;
    }

    int getIconPadding() {
        return iconPadding;
    }

    int getTopMargin() {
        return topMargin;
    }

    int getLabelSelectedSize() {
        return labelSelectedSize;
    }

    /**
     * Set recommendation mode and persist it.
     *
     * @param mode Recommendation mode
     */
    void setPersonalRecMode(int mode) {
        // Updates the in-memory mode and also writes it to Services.getSettings() under
        // "personalRec", the key the field initializer reads on the next construction.
        this.personalRecMode = mode;
        Services.getSettings().ᢻ("personalRec", mode);
    }

    int getShareEnabled() {
        return shareEnabled;
    }

    /**
     * Get normal text color.
     *
     * @return Hex color or default text color
     */
    String getColorText() {
        return com.bytedance.sdk.dp.proguard.by.u1bc4.ᣢ(colorText, "#222222");
    }

    /**
     * Get white color.
     *
     * @return Hex color or default white color
     */
    String getColorWhite() {
        return com.bytedance.sdk.dp.proguard.by.u1bc4.ᣢ(colorWhite, "#ffffff");
    }

    int getVideoTitleSize() {
        return videoTitleSize;
    }

    int getPreloadEnabled() {
        return preloadEnabled;
    }

}
