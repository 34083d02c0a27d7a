/*
 * Feed section of the server config, held as int flags, a timeout and two string lists. Gson fills
 * it through the implicit no-argument constructor, so keys the JSON omits keep the initial values
 * here.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/** 信息流开关、广告开关、热词和屏蔽标签 */
class FeedSettings {
    private int showAd = 1, showTitle = 1, showCover = 1, showDuration = 1, showAuthor = 1, showComment = 1;
    /**
     * likeEnabled, autoPlay, muteMode, dataSource and adMode start at 0; the other flags in this
     * class start at 1.
     */
    private int likeEnabled, shareEnabled = 1, autoPlay, muteMode, loopPlay = 1, preloadEnabled = 1, dataSource, adMode;
    private int displayAd = 1, cityEnabled = 1, gridSpacing = 24, videoEnabled = 1, recommendEnabled = 1;
    private long requestTimeout = 3000L;
    private List<String> hotWords = new ArrayList<>();
    /**
     * Both lists start empty, so they are non-null unless the JSON sends null for them. The
     * getters hand out the list itself, so a caller's changes show in this object.
     */
    private List<String> blockedTags = new ArrayList<>();

    int getShowAd() { return showAd; }
    int getShowTitle() { return showTitle; }
    int getShowCover() { return showCover; }
    int getShowDuration() { return showDuration; }
    int getShowAuthor() { return showAuthor; }
    int getShowComment() { return showComment; }
    int getLikeEnabled() { return likeEnabled; }
    int getShareEnabled() { return shareEnabled; }
    int getAutoPlay() { return autoPlay; }
    int getMuteMode() { return muteMode; }
    int getLoopPlay() { return loopPlay; }
    int getPreloadEnabled() { return preloadEnabled; }
    int getDataSource() { return dataSource; }
    int getAdMode() { return adMode; }
    List<String> getHotWords() { return hotWords; }
    int getDisplayAd() { return displayAd; }
    List<String> getBlockedTags() { return blockedTags; }
    int getCityEnabled() { return cityEnabled; }
    long getRequestTimeout() { return requestTimeout; }
    int getGridSpacing() { return gridSpacing; }
    int getVideoEnabled() { return videoEnabled; }
    int getRecommendEnabled() { return recommendEnabled; }
}
