/* Stand-in backend (see ApiServer): app config and device login. */
package server;

import java.util.Map;

class AppApi {

    static void register(ApiServer server) {
        State state = server.state;
        server.route("app/config", call -> state.seed.getAsJsonObject("config"));
        server.route("user/deviceLogin", call -> {
            String device = call.str("device_id");
            if (device.isEmpty()) throw new ApiServer.ApiException(400, "缺少设备号");
            State.User user = state.login(device);
            return Map.of("user_id", user.id, "token", user.token);
        });
    }
}
