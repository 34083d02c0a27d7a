/* Stand-in backend (see ApiServer): the music tab's track list and the audio and cover files it names. */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class ToolMusicApi {

    static void register(ApiServer server, HttpServer http) {
        http.createContext("/music/", ToolMusicApi::file);
        server.route("tool/mainMusic", call -> {
            // tracks grouped by level, levels in the order they first appear; file paths become URLs of this server
            String base = "http://" + http.getAddress().getHostString() + ":" + server.port() + "/";
            Map<String, List<JsonObject>> levels = new LinkedHashMap<>();
            for (JsonElement e : server.state.seed.getAsJsonObject("music").getAsJsonArray("tracks")) {
                JsonObject track = e.getAsJsonObject().deepCopy();
                track.addProperty("mb3", base + track.get("mb3").getAsString());
                track.addProperty("mb3Img1", base + track.get("mb3Img1").getAsString());
                levels.computeIfAbsent(track.get("level").getAsString(), k -> new ArrayList<>()).add(track);
            }
            List<JsonObject> ylist = new ArrayList<>();
            levels.values().forEach(ylist::addAll);
            return Map.of("ylist", ylist);
        });
    }

    /** GET /music/<name>: a file of data/music */
    private static void file(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/music/".length());
        try (InputStream in = name.contains("/") ? null : ToolMusicApi.class.getResourceAsStream("/server/data/music/" + name);
             OutputStream out = exchange.getResponseBody()) {
            if (in == null) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            byte[] bytes = in.readAllBytes();
            exchange.getResponseHeaders().set("Content-Type", name.endsWith(".wav") ? "audio/wav" : "image/png");
            exchange.sendResponseHeaders(200, bytes.length);
            out.write(bytes);
        }
    }
}
