/*
 * Holds video cache sizes in Mb, the maximum image width, paging and a prefetch ratio, each with a
 * default. Three adjusters keep the cached-item count in range. Extra turns per-key JSON into a
 * plain map.
 */
package unnamed;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/** 视频：缓存大小（Mb）、分页和各频道类型的附加配置 */
class VideoConfig {
    private int maxCacheItems = 8, imageCacheMb = -1, listCacheMb = 800, videoCacheMb = 800, feedCacheMb = 800, detailCacheMb = 800;
    private int maxImageWidth = 1440, pageSize = 25, pageLimit = 400;
    private double prefetchRatio = 0.4;
    private Extra extra;

    /** 负的缓存条数取默认 8 条 */
    void init() {
        if (maxCacheItems < 0) maxCacheItems = 8;
    }

    /** 缓存条数不超过一页的条数 */
    void prepare() {
        // For example, maxCacheItems 30 with pageSize 25 becomes 25. A pageSize of 0 or less
        // leaves the count unchanged.
        if (pageSize > 0) maxCacheItems = Math.min(maxCacheItems, pageSize);
    }

    /** 缓存条数至少 1 条 */
    void checkValues() {
        // init already turns negatives into 8, so in practice this raises a count of 0 to 1.
        maxCacheItems = Math.max(maxCacheItems, 1);
    }

    int getMaxCacheItems() { return maxCacheItems; }
    int getImageCacheMb() { return imageCacheMb; }
    int getListCacheMb() { return listCacheMb; }
    int getVideoCacheMb() { return videoCacheMb; }
    int getFeedCacheMb() { return feedCacheMb; }
    int getDetailCacheMb() { return detailCacheMb; }
    int getMaxImageWidth() { return maxImageWidth; }
    int getPageSize() { return pageSize; }
    int getPageLimit() { return pageLimit; }
    double getPrefetchRatio() { return prefetchRatio; }
    Extra getExtra() { return extra; }

    static class Extra {
        private JsonObject params;

        /** 按频道类型的附加配置，对象值转成 JSONObject；从不为 null */
        Map<String, Object> getParams() {
            // A new map is built on each call, so adding or removing keys in it never changes
            // params.
            Map<String, Object> map = new HashMap<>();
            if (params != null) {
                for (Map.Entry<String, JsonElement> entry : params.entrySet()) {
                    JsonElement value = entry.getValue();
                    // Object values are passed as JSON text to ᥥ. Arrays, primitives and JSON null
                    // stay as JsonElement.
                    map.put(entry.getKey(), value.isJsonObject() ? com.bytedance.sdk.dp.proguard.by.u14dd.ᥥ(value.toString()) : value);
                }
            }
            return map;
        }
    }
}
