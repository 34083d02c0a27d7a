/*
 * Theme section of the server config, with text sizes and list settings. When Gson fills it, keys
 * left out keep the initial values, such as loadMoreThreshold 60, spanCount 2 and retryCount 2.
 */
package unnamed;

/** 主题：各类文字的字号和列表状态 */
class ThemeSettings {
    /**
     * Null when the JSON has no sizes object.
     */
    private Sizes sizes;
    private int loadMoreThreshold = 60, selectedIndex, scrollPosition, spanCount = 2, refreshInterval = 1;
    /**
     * lastPosition and sortMode start at -1; viewMode starts at 0.
     */
    private int lastPosition = -1, sortMode = -1, layoutMode = 1, viewMode, retryCount = 2;

    Sizes getSizes() { return sizes; }
    int getLoadMoreThreshold() { return loadMoreThreshold; }
    int getSelectedIndex() { return selectedIndex; }
    int getScrollPosition() { return scrollPosition; }
    int getSpanCount() { return spanCount; }
    int getRefreshInterval() { return refreshInterval; }
    int getLastPosition() { return lastPosition; }
    int getSortMode() { return sortMode; }
    int getLayoutMode() { return layoutMode; }
    int getViewMode() { return viewMode; }
    int getRetryCount() { return retryCount; }

    static class Sizes {
        /**
         * Each group is null when its key is missing.
         */
        private SizeGroup tabs, cardTitles, cardSubtitles, videoTitles, videoInfo, labels, sectionTitles;

        SizeGroup getTabs() { return tabs; }
        SizeGroup getCardTitles() { return cardTitles; }
        SizeGroup getCardSubtitles() { return cardSubtitles; }
        SizeGroup getVideoTitles() { return videoTitles; }
        SizeGroup getVideoInfo() { return videoInfo; }
        SizeGroup getLabels() { return labels; }
        SizeGroup getSectionTitles() { return sectionTitles; }
    }

    static class SizeGroup {
        /**
         * All three sizes are 0 when absent.
         */
        private int size, selectedSize, paddingSize;

        int getSize() { return size; }
        int getSelectedSize() { return selectedSize; }
        int getPaddingSize() { return paddingSize; }
    }
}
