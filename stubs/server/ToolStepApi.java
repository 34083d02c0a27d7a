/* Stand-in backend (see ApiServer): the step tab's health-tips banner and the users' daily step records. */
package server;

import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.Map;

public class ToolStepApi {

    static void register(ApiServer server) {
        State state = server.state;
        server.route("tool/mainBanner", call -> Map.of("lList", state.seed.getAsJsonArray("tool_banner")));
        server.route("tool/recordNumber", call -> {
            State.User user = call.user();
            int steps = call.num("steps");
            double km = Double.parseDouble(call.str("len").isEmpty() ? "0" : call.str("len"));
            JsonObject day = new JsonObject();
            day.addProperty("steps", steps);
            day.addProperty("km", km);
            stepDays(user).add(LocalDate.now().toString(), day);
            return Map.of("steps", steps);
        });
    }

    /** a user's recorded days: date (yyyy-MM-dd) -> {steps, km}, the latest report of each day */
    public static JsonObject stepDays(State.User user) {
        if (!user.data.has("steps")) user.data.add("steps", new JsonObject());
        return user.data.getAsJsonObject("steps");
    }
}
