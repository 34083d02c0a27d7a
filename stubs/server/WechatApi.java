/* Stand-in backend (see ApiServer): WeChat sign-in and binding, the YiDun check, wallet and withdrawal. */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Handles sign-in and binding by auth code, a verification-string check, the wallet listing and
 * withdrawals, all in memory. Used codes, issued access tokens and openid owners live in maps
 * local to register, while everything else is kept per user in that user's JSON data. A withdrawal
 * tier marked need_verify has to be preceded by wechat/verify, then by yidun/verify with the same
 * string and the same amount.
 */
class WechatApi {

    static void register(ApiServer server) {
        State state = server.state;
        JsonObject seed = state.seed.getAsJsonObject("wechat");
        Set<String> usedCodes = new HashSet<>();
        Map<String, String> accessTokens = new HashMap<>();
        Map<String, State.User> boundUsers = new HashMap<>();

        // 授权码换 openid：授权码只能用一次，且须是本应用的
        server.route("wechat/login", call -> {
            String openid = openid(seed, usedCodes, call.str("code"));
            State.User user = boundUsers.get(openid);
            if (user == null) {
                user = call.user();
                bind(user, openid, boundUsers);
            }
            return Map.of("user_id", user.id, "token", user.token, "openid", openid, "nickname", nickname(openid));
        });
        server.route("wechat/token", call -> {
            String openid = openid(seed, usedCodes, call.str("code"));
            // WeChat's access tokens expire, but this random token stays valid in memory until
            // wechat/bind consumes it.
            String accessToken = UUID.randomUUID().toString();
            accessTokens.put(accessToken, openid);
            return Map.of("openid", openid, "access_token", accessToken, "nickname", nickname(openid));
        });
        server.route("wechat/bind", call -> {
            State.User user = self(call);
            String openid = call.str("openid");
            if (!openid.equals(accessTokens.remove(call.str("access_token")))) throw new ApiServer.ApiException(40001, "微信授权已失效");
            State.User owner = boundUsers.get(openid);
            if (owner != null && owner != user) throw new ApiServer.ApiException(4003, "该微信已绑定其他账号");
            bind(user, openid, boundUsers);
            return Map.of("openid", openid);
        });
        server.route("wechat/verify", call -> {
            State.User user = call.user();
            String ranStr = call.str("ran_str");
            if (ranStr.isEmpty()) throw new ApiServer.ApiException(400, "缺少验证串");
            boolean result = !call.str("openid").isEmpty() && call.str("openid").equals(str(user, "openid"));
            if (result) rans(user).add(ranStr);
            return Map.of("result", result);
        });
        server.route("wechat/verifyError", call -> {
            State.User user = call.user();
            rans(user).remove(new JsonPrimitive(call.str("ran_str")));
            return Map.of("msg", "已取消验证");
        });
        // 易盾核验：核对过微信身份的验证串才算通过，211 表示验证完成，供下一次该金额的提现使用
        server.route("yidun/verify", call -> {
            State.User user = self(call);
            if (!rans(user).remove(new JsonPrimitive(call.str("verify_id")))) throw new ApiServer.ApiException(4002, "验证未通过");
            user.data.addProperty("verified_reward", call.str("reward"));
            throw new ApiServer.ApiException(211, "验证完成");
        });
        server.route("wallet/info", call -> {
            State.User user = call.user();
            List<Map<String, Object>> list = new ArrayList<>();
            for (JsonElement e : seed.getAsJsonArray("withdraw_list")) {
                JsonObject item = e.getAsJsonObject();
                String id = item.get("id").getAsString();
                list.add(Map.of("id", id, "price", item.get("price").getAsString(),
                        "need_verify", item.get("need_verify").getAsBoolean(), "done", done(user, id)));
            }
            Map<String, Object> wallet = new HashMap<>();
            wallet.put("money", money(state, user).toPlainString());
            wallet.put("bind_wx", user.data.has("openid"));
            wallet.put("openid", str(user, "openid"));
            wallet.put("nickname", user.data.has("openid") ? nickname(str(user, "openid")) : "");
            wallet.put("withdraw_list", list);
            return wallet;
        });
        server.route("wallet/withdraw", call -> {
            State.User user = self(call);
            if (!"1".equals(call.str("type"))) throw new ApiServer.ApiException(400, "不支持的提现方式");
            JsonObject item = null;
            for (JsonElement e : seed.getAsJsonArray("withdraw_list")) {
                if (e.getAsJsonObject().get("id").getAsString().equals(call.str("withdraw_id"))) item = e.getAsJsonObject();
            }
            if (item == null) throw new ApiServer.ApiException(404, "提现档位不存在");
            BigDecimal price = item.get("price").getAsBigDecimal();
            if (call.str("price").isEmpty() || price.compareTo(new BigDecimal(call.str("price"))) != 0) throw new ApiServer.ApiException(400, "提现金额有误");
            if (!user.data.has("openid")) throw new ApiServer.ApiException(4001, "请先绑定微信");
            String id = item.get("id").getAsString();
            if (item.get("once").getAsBoolean() && done(user, id)) throw new ApiServer.ApiException(4005, "该档位仅可提现一次");
            BigDecimal money = money(state, user);
            if (money.compareTo(price) < 0) throw new ApiServer.ApiException(4004, "余额不足");
            if (item.get("need_verify").getAsBoolean()) {
                String verified = str(user, "verified_reward");
                if (verified.isEmpty() || price.compareTo(new BigDecimal(verified)) != 0) throw new ApiServer.ApiException(4002, "请先完成安全验证");
                user.data.remove("verified_reward");
            }
            money = money.subtract(price);
            user.data.addProperty("money", money.toPlainString());
            if (!user.data.has("withdrawn")) user.data.add("withdrawn", new JsonArray());
            user.data.getAsJsonArray("withdrawn").add(id);
            return Map.of("money", price.toPlainString(), "balance", money.toPlainString());
        });
    }

    /** the caller, who must be the user the request names */
    private static State.User self(ApiServer.Call call) throws ApiServer.ApiException {
        State.User user = call.user();
        if (!user.id.equals(call.str("user_id"))) throw new ApiServer.ApiException(403, "用户不一致");
        return user;
    }

    private static void bind(State.User user, String openid, Map<String, State.User> boundUsers) {
        if (user.data.has("openid")) boundUsers.remove(user.data.get("openid").getAsString());
        user.data.addProperty("openid", openid);
        boundUsers.put(openid, user);
    }

    /** the openid of an auth code: the code carries app id | scope | state | WeChat account | nonce */
    private static String openid(JsonObject seed, Set<String> usedCodes, String code) throws ApiServer.ApiException {
        String[] parts;
        try {
            // Real WeChat auth codes are opaque and are exchanged on WeChat's servers. This stub
            // instead decodes the code itself and derives the openid from its app id and account
            // fields, so any unused five-part code carrying the right app id signs in.
            parts = new String(Base64.getUrlDecoder().decode(code), StandardCharsets.UTF_8).split("\\|");
        } catch (IllegalArgumentException e) {
            parts = new String[0];
        }
        if (parts.length != 5 || !parts[0].equals(seed.get("app_id").getAsString())) throw new ApiServer.ApiException(40029, "无效的授权码");
        if (!usedCodes.add(code)) throw new ApiServer.ApiException(40163, "授权码已使用");
        return "o" + sha256(parts[0] + parts[3]).substring(0, 27);
    }

    private static String nickname(String openid) {
        return "微信用户" + openid.substring(openid.length() - 4);
    }

    private static BigDecimal money(State state, State.User user) {
        String money = user.data.has("money") ? user.data.get("money").getAsString()
                : state.seed.getAsJsonObject("config").getAsJsonObject("userData").get("money").getAsString();
        return new BigDecimal(money);
    }

    /** the verification strings checked against the user's WeChat and not yet used or cancelled */
    private static JsonArray rans(State.User user) {
        if (!user.data.has("verify_rans")) user.data.add("verify_rans", new JsonArray());
        return user.data.getAsJsonArray("verify_rans");
    }

    private static boolean done(State.User user, String id) {
        return user.data.has("withdrawn") && user.data.getAsJsonArray("withdrawn").contains(new JsonPrimitive(id));
    }

    private static String str(State.User user, String key) {
        return user.data.has(key) ? user.data.get(key).getAsString() : "";
    }

    private static String sha256(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
