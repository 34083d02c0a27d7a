/* Stand-in backend's in-memory state (see ApiServer): the seed data and the users. */
package server;

import com.google.gson.JsonObject;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class State {

    public static class User {
        public final String id;
        public final String token;
        public final String device;
        /** per-area state of this user */
        public final JsonObject data = new JsonObject();

        User(String id, String token, String device) {
            this.id = id;
            this.token = token;
            this.device = device;
        }
    }

    /** the seed data file: config and each area's data */
    public final JsonObject seed;
    private final Map<String, User> byToken = new HashMap<>();
    private final Map<String, User> byDevice = new HashMap<>();
    private int nextId = 10001;

    State(JsonObject seed) {
        this.seed = seed;
    }

    public User byToken(String token) {
        return token == null ? null : byToken.get(token);
    }

    public Collection<User> users() {
        return byToken.values();
    }

    /** deletes the user: its token stops working and its device logs in as a new user */
    public void remove(User user) {
        byToken.remove(user.token);
        byDevice.remove(user.device);
    }

    /** the user of this device, created on its first login */
    public User login(String device) {
        return byDevice.computeIfAbsent(device, d -> {
            User user = new User(String.valueOf(nextId++), UUID.randomUUID().toString(), d);
            byToken.put(user.token, user);
            return user;
        });
    }
}
