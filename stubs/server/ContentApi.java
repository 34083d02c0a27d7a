/* Stand-in content (DP) server (see ApiServer): the content SDK's feed config and single video cards, from data.json "dp". */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

class ContentApi {

    static void register(ApiServer server) {
        JsonObject dp = server.state.seed.getAsJsonObject("dp");
        Map<String, Integer> served = new HashMap<>();
        server.route("dp/config", call -> dp.get("config"));
        // 每次给该类型的下一张卡片，封面按请求的宽高取
        server.route("dp/card", call -> {
            String type = call.str("type");
            JsonArray cards = dp.getAsJsonObject("cards").getAsJsonArray(type);
            if (cards == null) throw new ApiServer.ApiException(400, "未知的卡片类型");
            int n = served.merge(type, 1, Integer::sum);
            JsonArray out = new JsonArray();
            if (cards.size() > 0) {
                JsonObject card = cards.get((n - 1) % cards.size()).getAsJsonObject().deepCopy();
                JsonArray covers = new JsonArray();
                for (JsonElement cover : card.getAsJsonArray("coverList")) {
                    covers.add(cover.getAsString() + "?w=" + call.num("cover_width") + "&h=" + call.num("cover_height"));
                }
                card.add("coverList", covers);
                out.add(card);
            }
            return Map.of("requestId", type + "-" + n, "cards", out);
        });
    }
}
