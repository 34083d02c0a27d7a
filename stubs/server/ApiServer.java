/*
 * Stand-in for the app's backend, which can't be had: a small HTTP + JSON server on the JDK's
 * com.sun.net.httpserver. State lives in memory, seeded from data/data.json; every answer is
 * computed from the request and that state. Each area registers its own endpoints.
 * Start: mvn -B -q compile exec:exec@server  (port 8966)
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class ApiServer {

    /** One endpoint: returns the reply's data, or throws ApiException for an error code. */
    public interface Handler {
        Object handle(Call call) throws ApiException;
    }

    public static class ApiException extends Exception {
        final int code;

        public ApiException(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** A request: its JSON body and the user its token names (null when none). */
    public static class Call {
        public final JsonObject body;
        public final State.User user;

        Call(JsonObject body, State.User user) {
            this.body = body;
            this.user = user;
        }

        public State.User user() throws ApiException {
            if (user == null) throw new ApiException(401, "请先登录");
            return user;
        }

        public String str(String key) {
            JsonElement e = body.get(key);
            return e == null || e.isJsonNull() ? "" : e.getAsString();
        }

        public int num(String key) {
            String s = str(key);
            return s.isEmpty() ? 0 : Integer.parseInt(s);
        }
    }

    private static final Gson GSON = new Gson();

    public final State state;
    private final HttpServer http;
    private final Map<String, Handler> routes = new HashMap<>();

    public ApiServer(int port) throws IOException {
        try (InputStream in = ApiServer.class.getResourceAsStream("/server/data/data.json")) {
            state = new State(JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject());
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        AppApi.register(this);
        WechatApi.register(this);
        AnswerHomeApi.register(this);
        AnswerIdiomApi.register(this);
        WalkApi.register(this);
        ToolUserApi.register(this);
        ToolMusicApi.register(this, http);
        ContentApi.register(this);
        ToolStepApi.register(this);
        WalletApi.register(this);
    }

    public void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public ApiServer start() {
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        JsonObject reply = new JsonObject();
        try {
            Handler handler = routes.get(exchange.getRequestURI().getPath().substring(1));
            if (handler == null) throw new ApiException(404, "接口不存在");
            String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JsonObject body = text.isBlank() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
            Object data;
            synchronized (state) {
                data = handler.handle(new Call(body, state.byToken(exchange.getRequestHeaders().getFirst("token"))));
            }
            reply.addProperty("code", 200);
            reply.addProperty("msg", "ok");
            reply.add("data", GSON.toJsonTree(data));
        } catch (ApiException e) {
            reply.addProperty("code", e.code);
            reply.addProperty("msg", e.getMessage());
        } catch (RuntimeException e) {
            reply.addProperty("code", 400);
            reply.addProperty("msg", "请求有误: " + e.getMessage());
        }
        byte[] bytes = GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        ApiServer server = new ApiServer(args.length > 0 ? Integer.parseInt(args[0]) : 8966).start();
        System.out.println("API server on http://127.0.0.1:" + server.port() + "/");
    }
}
