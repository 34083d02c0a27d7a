/*
 * One shared, mutable set of card request settings that toMap turns into a request body. Because
 * the instance is shared, a setter call affects every later request until it is set again. toMap
 * builds a new HashMap on each call, so callers can add entries without changing the settings.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

/** 卡片请求参数 */
class CardRequestParams {
    private static final CardRequestParams INSTANCE = new CardRequestParams();
    private String type, sourceTag, scene;
    private int coverWidth, coverHeight;

    static CardRequestParams getInstance() {
        return INSTANCE;
    }

    void setType(String type) { this.type = type; }
    void setSourceTag(String sourceTag) { this.sourceTag = sourceTag; }
    void setScene(String scene) { this.scene = scene; }
    void setCoverWidth(int coverWidth) { this.coverWidth = coverWidth; }
    void setCoverHeight(int coverHeight) { this.coverHeight = coverHeight; }

    Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        // Unset strings go in as null values, and unset sizes go in as 0.
        map.put("type", type);
        map.put("source_tag", sourceTag);
        map.put("scene", scene);
        map.put("cover_width", coverWidth);
        map.put("cover_height", coverHeight);
        return map;
    }
}
