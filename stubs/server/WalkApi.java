/* Stand-in backend (see ApiServer): the walk home — header data, slot tasks, step reward, sign-in, lucky red packet, RTA 1-yuan withdraw. */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class WalkApi {

    static void register(ApiServer server) {
        JsonObject seed = server.state.seed.getAsJsonObject("walk");
        JsonObject config = server.state.seed.getAsJsonObject("config");
        server.route("walk/home", call -> home(seed, walk(call), call.num("steps")));
        server.route("walk/slotTake", call -> {
            JsonObject w = walk(call);
            JsonObject slot = slot(seed, call.num("task_id"));
            if ("zfblxj".equals(slot.get("type").getAsString())) throw new ApiServer.ApiException(400, "请走现金任务");
            takeSlot(w, slot);
            return reward(w, slot.get("gold").getAsInt(), slot.get("money").getAsDouble());
        });
        server.route("walk/cashTask", call -> {
            JsonObject w = walk(call);
            JsonObject slot = slot(seed, call.num("task_id"));
            if (!"zfblxj".equals(slot.get("type").getAsString())) throw new ApiServer.ApiException(400, "不是现金任务");
            takeSlot(w, slot);
            return payout(2, slot.get("money").getAsDouble());
        });
        server.route("walk/stepReward", call -> {
            JsonObject w = walk(call);
            int steps = Math.max(call.num("steps"), w.get("steps").getAsInt());
            w.addProperty("steps", steps);
            JsonObject rule = seed.getAsJsonObject("step_reward");
            if (left(w, "step_at", rule.get("cooldown").getAsInt()) > 1) throw new ApiServer.ApiException(410, "你刚兑换了金币，请再积累步数后来领取吧!");
            int gold = Math.min((steps - w.get("step_claimed").getAsInt()) / rule.get("steps_per_gold").getAsInt(), rule.get("max_gold").getAsInt());
            if (gold <= 0) throw new ApiServer.ApiException(411, "步数不足，多走几步再来领取吧");
            w.addProperty("step_claimed", steps);
            w.addProperty("step_at", now());
            return reward(w, gold, 0);
        });
        server.route("walk/luckyRed", call -> {
            JsonObject w = walk(call);
            JsonObject rule = seed.getAsJsonObject("lucky");
            if (count(w, "lucky") >= rule.get("daily").getAsInt()) throw new ApiServer.ApiException(412, "今日手气红包领取完毕，请明天再来");
            if (left(w, "lucky_at", rule.get("interval").getAsInt()) > 0) throw new ApiServer.ApiException(413, "手气红包冷却中，请稍后再来");
            addCount(w, "lucky");
            w.addProperty("lucky_at", now());
            return reward(w, rule.get("gold").getAsInt(), 0);
        });
        server.route("walk/floatReward", call -> {
            JsonObject w = walk(call);
            JsonObject rule = seed.getAsJsonObject("float_reward");
            if (left(w, "float_at", rule.get("cooldown").getAsInt()) > 0) throw new ApiServer.ApiException(414, "红包冷却中，请稍后再来!");
            w.addProperty("float_at", now());
            return reward(w, rule.get("gold").getAsInt(), 0);
        });
        server.route("walk/cashRed", call -> {
            JsonObject w = walk(call);
            if (count(w, "cash_red") > 0) throw new ApiServer.ApiException(415, "今天的现金红包已经拆过了，明天再来");
            addCount(w, "cash_red");
            return reward(w, 0, seed.getAsJsonObject("cash_red").get("money").getAsDouble());
        });
        server.route("walk/signInfo", call -> signInfo(seed, walk(call)));
        server.route("walk/signIn", call -> {
            JsonObject w = walk(call);
            if (today().equals(str(w, "sign_date"))) throw new ApiServer.ApiException(416, "今天已经签到过了");
            int day = signedDays(w) + 1;
            w.addProperty("sign_days", day);
            w.addProperty("sign_date", today());
            return reward(w, seed.getAsJsonArray("sign_gold").get(day - 1).getAsInt(), 0);
        });
        server.route("walk/rtaTarget", call -> {
            JsonObject w = walk(call);
            boolean done = w.get("rta_tx").getAsBoolean();
            return Map.of("is_rta_target", config.get("is_rta_target").getAsBoolean() && !done, "rta_is_tx", done);
        });
        server.route("walk/bindAlipay", call -> {
            if (call.str("auth_code").isEmpty()) throw new ApiServer.ApiException(400, "缺少授权码");
            walk(call).addProperty("alipay", call.str("auth_code"));
            return Map.of("bind", true);
        });
        server.route("walk/rtaWithdraw", call -> {
            JsonObject w = walk(call);
            if (!config.get("is_rta_target").getAsBoolean()) throw new ApiServer.ApiException(420, "暂无提现资格");
            if (w.get("rta_tx").getAsBoolean()) throw new ApiServer.ApiException(421, "已提现过了");
            if (str(w, "alipay").isEmpty()) throw new ApiServer.ApiException(422, "请先绑定支付宝");
            w.addProperty("rta_tx", true);
            return payout(2, Double.parseDouble(seed.get("rta_money").getAsString()));
        });
        server.route("walk/withdrawInfo", call -> {
            JsonObject w = walk(call);
            double min = seed.get("withdraw_min").getAsDouble();
            return Map.of("money", w.get("money").getAsDouble(), "gold", w.get("gold").getAsInt(),
                    "tips", String.format("满%.2f元可提现", min));
        });
        server.route("walk/withdrawMoney", call -> {
            JsonObject w = walk(call);
            double money = w.get("money").getAsDouble();
            if (money < seed.get("withdraw_min").getAsDouble()) throw new ApiServer.ApiException(423, String.format("满%.2f元可提现", seed.get("withdraw_min").getAsDouble()));
            if (str(w, "alipay").isEmpty()) throw new ApiServer.ApiException(422, "请先绑定支付宝");
            w.addProperty("money", 0.0);
            return payout(2, money);
        });
    }

    /** the user's walk state, created on first use and reset of the daily counters each day */
    private static JsonObject walk(ApiServer.Call call) throws ApiServer.ApiException {
        JsonObject data = call.user().data;
        if (!data.has("walk")) {
            JsonObject w = new JsonObject();
            w.addProperty("gold", 0);
            w.addProperty("money", 0.0);
            w.addProperty("steps", 0);
            w.addProperty("step_claimed", 0);
            w.addProperty("sign_days", 0);
            w.addProperty("rta_tx", false);
            data.add("walk", w);
        }
        JsonObject w = data.getAsJsonObject("walk");
        if (!today().equals(str(w, "day"))) {
            w.addProperty("day", today());
            w.add("counts", new JsonObject());
        }
        return w;
    }

    private static Object home(JsonObject seed, JsonObject w, int steps) {
        w.addProperty("steps", Math.max(steps, w.get("steps").getAsInt()));
        Map<String, Object> data = new HashMap<>();
        for (String key : new String[] {"kf_url", "pfhb_icon", "cgpfrk_icon", "sign_hot"}) data.put(key, seed.get(key).getAsString());
        data.put("baiyuan_guide", seed.get("baiyuan_guide").getAsBoolean());
        data.put("gold", w.get("gold").getAsInt());
        data.put("xjhb_money", w.get("money").getAsDouble());
        data.put("yundong_red_time", left(w, "step_at", seed.getAsJsonObject("step_reward").get("cooldown").getAsInt()));
        JsonObject lucky = seed.getAsJsonObject("lucky");
        boolean luckyDone = count(w, "lucky") >= lucky.get("daily").getAsInt();
        data.put("sqhb_done", luckyDone);
        data.put("sqhb_residuetime", luckyDone ? 0 : left(w, "lucky_at", lucky.get("interval").getAsInt()));
        if (seed.has("jump_app_data")) data.put("jump_app_data", seed.get("jump_app_data"));
        List<Object> slots = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("slots")) {
            JsonObject s = e.getAsJsonObject();
            String key = "slot" + s.get("task_id").getAsInt();
            slots.add(Map.of("task_id", s.get("task_id").getAsInt(), "type", s.get("type").getAsString(),
                    "name", s.get("name").getAsString(), "times", left(w, key + "_at", s.get("cooldown").getAsInt()),
                    "remain_num", Math.max(0, s.get("daily").getAsInt() - count(w, key))));
        }
        JsonArray tasks = seed.getAsJsonArray("tasks");
        return Map.of("user_info", Map.of("data", data, "taskBeanList", slots), "tasks", tasks);
    }

    private static Object signInfo(JsonObject seed, JsonObject w) {
        boolean signedToday = today().equals(str(w, "sign_date"));
        int done = signedDays(w);
        int today = signedToday ? done : done + 1;
        List<Object> days = new ArrayList<>();
        JsonArray gold = seed.getAsJsonArray("sign_gold");
        for (int day = 1; day <= gold.size(); day++) {
            days.add(Map.of("day", day, "gold", gold.get(day - 1).getAsInt(), "is_today", day == today,
                    "is_signed", day < today || (day == today && signedToday), "jlsp_num", 0));
        }
        return Map.of("daily_gold", days, "signed_today", signedToday);
    }

    /** days of the current 7-day round already signed: a missed day, or a finished round, starts again */
    private static int signedDays(JsonObject w) {
        String last = str(w, "sign_date");
        if (last.equals(today())) return w.get("sign_days").getAsInt();
        if (!last.isEmpty() && LocalDate.parse(last).plusDays(1).toString().equals(today())) return w.get("sign_days").getAsInt() % 7;
        return 0;
    }

    private static JsonObject slot(JsonObject seed, int id) throws ApiServer.ApiException {
        for (JsonElement e : seed.getAsJsonArray("slots")) {
            if (e.getAsJsonObject().get("task_id").getAsInt() == id) return e.getAsJsonObject();
        }
        throw new ApiServer.ApiException(404, "任务不存在");
    }

    private static void takeSlot(JsonObject w, JsonObject slot) throws ApiServer.ApiException {
        String key = "slot" + slot.get("task_id").getAsInt();
        if (left(w, key + "_at", slot.get("cooldown").getAsInt()) > 1) throw new ApiServer.ApiException(417, "红包冷却中，请稍后再来!");
        if (count(w, key) >= slot.get("daily").getAsInt()) throw new ApiServer.ApiException(418, "今日领取已达上限，请明日再来~");
        addCount(w, key);
        w.addProperty(key + "_at", now());
    }

    private static Object reward(JsonObject w, int gold, double money) {
        w.addProperty("gold", w.get("gold").getAsInt() + gold);
        w.addProperty("money", Math.round((w.get("money").getAsDouble() + money) * 100) / 100.0);
        return Map.of("gold", gold, "money", money, "user_gold", w.get("gold").getAsInt(), "user_money", w.get("money").getAsDouble());
    }

    private static Object payout(int payType, double money) {
        return Map.of("payType", payType, "money", String.format("%.2f", money), "showCalendarRemind", true);
    }

    /** seconds left of a cooldown that started at the time stored under key */
    private static int left(JsonObject w, String key, int cooldown) {
        return w.has(key) ? (int) Math.max(0, w.get(key).getAsLong() + cooldown - now()) : 0;
    }

    private static int count(JsonObject w, String key) {
        JsonObject counts = w.getAsJsonObject("counts");
        return counts.has(key) ? counts.get(key).getAsInt() : 0;
    }

    private static void addCount(JsonObject w, String key) {
        w.getAsJsonObject("counts").addProperty(key, count(w, key) + 1);
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsString() : "";
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static String today() {
        return LocalDate.now().toString();
    }
}
