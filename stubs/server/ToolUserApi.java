/* Stand-in backend (see ApiServer): the tool "mine" tab - profile, links, menu, medals from recorded steps, account deletion. */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

class ToolUserApi {

    static void register(ApiServer server) {
        State state = server.state;
        JsonObject seed = state.seed.getAsJsonObject("tool_user");
        server.route("tool/user", call -> {
            call.user();
            return Map.of("userImg", seed.get("avatar"), "aboutList", seed.get("about"));
        });
        server.route("tool/userMore", call -> {
            call.user();
            return Map.of("aboutList", seed.get("more"));
        });
        server.route("tool/myMedal", call -> {
            long steps = totalSteps(call.user());
            JsonArray list = new JsonArray();
            for (JsonElement e : seed.getAsJsonArray("medals")) {
                JsonObject medal = e.getAsJsonObject().deepCopy();
                medal.addProperty("flag", steps >= medal.get("steps").getAsLong() ? "1" : "0");
                list.add(medal);
            }
            return Map.of("list", list);
        });
        server.route("user/clear", call -> {
            State.User user = call.user();
            state.remove(user);
            return Map.of("user_id", user.id);
        });
    }

    /** all steps the server has recorded for the user, over every day */
    static long totalSteps(State.User user) {
        long total = 0;
        JsonObject days = ToolStepApi.stepDays(user);
        for (String day : days.keySet()) total += days.getAsJsonObject(day).get("steps").getAsLong();
        return total;
    }
}
