/* Stand-in backend (see ApiServer): the quiz home — lives, the thousand-yuan challenge, sign-in, tasks, rank, withdrawal. */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class AnswerHomeApi {

    private final State state;
    private final JsonObject seed;
    /** 提现播报，最新的在前 */
    private final List<Map<String, String>> withdrawals = new ArrayList<>();

    AnswerHomeApi(State state) {
        this.state = state;
        this.seed = state.seed.getAsJsonObject("answer_home");
    }

    static void register(ApiServer server) {
        AnswerHomeApi api = new AnswerHomeApi(server.state);
        server.route("answer/home", call -> api.home(call.user()));
        server.route("answer/rolling", call -> api.rolling());
        server.route("answer/cgStatus", call -> api.cgStatus(call.user()));
        server.route("answer/signUp", call -> api.signUp(call.user()));
        server.route("answer/buyEnergy", call -> api.buyEnergy(call.user()));
        server.route("answer/signList", call -> api.signList(call.user()));
        server.route("answer/sign", call -> api.sign(call.user(), call.str("sign_way"), call.num("day")));
        server.route("answer/rank", call -> api.rank(call.user()));
        server.route("answer/taskList", call -> api.taskList(call.user(), call.num("type")));
        server.route("answer/takeTask", call -> api.takeTask(call.user(), call.num("id")));
        server.route("answer/alipayAuth", call -> api.alipayAuth(call.user()));
        server.route("answer/bindAlipay", call -> api.bindAlipay(call.user(), call.str("auth_code")));
        server.route("answer/verifyPhone", call -> api.verifyPhone(call.user(), call.str("phone")));
        server.route("answer/withdraw", call -> api.withdraw(call.user(), call.str("way")));
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static String today() {
        return LocalDate.now().toString();
    }

    static String yuan(long cents) {
        return String.format("%.2f", cents / 100.0);
    }

    private static long cents(JsonElement yuan) {
        return Math.round(yuan.getAsDouble() * 100);
    }

    private int seedInt(String key) {
        return seed.get(key).getAsInt();
    }

    /** 用户的答题数据，首次使用时按种子数据建立 */
    public static JsonObject data(State state, State.User user) {
        JsonObject a = user.data.getAsJsonObject("answer");
        if (a == null) {
            JsonObject seed = state.seed.getAsJsonObject("answer_home");
            a = new JsonObject();
            a.addProperty("lives", seed.get("max_lives").getAsInt());
            a.addProperty("life_at", now());
            a.addProperty("level", 0);
            a.addProperty("money", 0);
            a.addProperty("earned", 0);
            user.data.add("answer", a);
        }
        return a;
    }

    JsonObject data(State.User user) {
        JsonObject a = data(state, user);
        refill(a);
        finishChallenge(a);
        return a;
    }

    static long num(JsonObject a, String key) {
        JsonElement e = a.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsLong();
    }

    static boolean flag(JsonObject a, String key) {
        JsonElement e = a.get(key);
        return e != null && e.getAsBoolean();
    }

    /** 每 life_seconds 恢复一点能量，直到上限 */
    private void refill(JsonObject a) {
        int max = seedInt("max_lives"), period = seedInt("life_seconds");
        long lives = num(a, "lives"), now = now();
        if (lives >= max) {
            a.addProperty("life_at", now);
            return;
        }
        long add = (now - num(a, "life_at")) / period;
        a.addProperty("lives", Math.min(max, lives + add));
        a.addProperty("life_at", lives + add >= max ? now : num(a, "life_at") + add * period);
    }

    /** 闯关扣一点能量；没有能量时拒绝 */
    static void spendLife(State state, State.User user) throws ApiServer.ApiException {
        JsonObject a = data(state, user);
        if (num(a, "lives") <= 0) throw new ApiServer.ApiException(4001, "能量不足");
        if (num(a, "lives") >= state.seed.getAsJsonObject("answer_home").get("max_lives").getAsInt()) a.addProperty("life_at", now());
        a.addProperty("lives", num(a, "lives") - 1);
    }

    /** 挑战时间到：闯满 1000 关为完成（5），否则未完成（2） */
    private void finishChallenge(JsonObject a) {
        if (num(a, "cg_end") > 0 && now() >= num(a, "cg_end")) {
            boolean done = num(a, "cg_num") >= 1000;
            a.addProperty("cg_end", 0);
            a.addProperty("qy_result", done ? 5 : 2);
            a.addProperty("qy_seen", false);
            if (done) a.addProperty("adopt_end", now() + seedInt("adopt_seconds"));
        }
    }

    private boolean rewardPending(JsonObject a) {
        return num(a, "qy_result") == 5 && !flag(a, "withdrawn") && now() < num(a, "adopt_end");
    }

    private JsonObject drawRule(JsonObject a) {
        for (JsonElement e : seed.getAsJsonArray("draw_rules")) {
            JsonObject r = e.getAsJsonObject();
            if (r.get("level").getAsLong() > num(a, "level")) {
                JsonObject rule = new JsonObject();
                rule.addProperty("num", r.get("level").getAsLong() - num(a, "level"));
                rule.addProperty("money", r.get("money").getAsInt());
                rule.addProperty("routine_money", seed.get("routine_money").getAsString());
                return rule;
            }
        }
        JsonObject rule = new JsonObject();
        rule.addProperty("money", 0);
        rule.addProperty("routine_money", seed.get("routine_money").getAsString());
        return rule;
    }

    private int status(JsonObject a) {
        if (num(a, "cg_end") > 0) return 2;
        if (seed.get("qy_open").getAsBoolean() && num(a, "qy_result") != 5) return 1;
        return drawRule(a).get("money").getAsInt() > 0 ? 3 : 4;
    }

    Object home(State.User user) {
        JsonObject a = data(user);
        int max = seedInt("max_lives");
        Map<String, Object> live = new HashMap<>();
        live.put("lives", num(a, "lives"));
        live.put("next_live_time", num(a, "lives") >= max ? -1 : seedInt("life_seconds") - (now() - num(a, "life_at")));
        Map<String, Object> cging = new HashMap<>();
        long left = num(a, "cg_end") - now();
        cging.put("remainingTime", num(a, "qy_result") != 0 && !flag(a, "qy_seen") ? -1 : Math.max(left, 0));
        cging.put("cgNum", num(a, "cg_num"));
        cging.put("sjjsb_time", 0);
        Map<String, Object> r = new HashMap<>();
        r.put("bmCgStatus", status(a));
        r.put("cgingInfo", cging);
        r.put("live", live);
        r.put("withdrawalLimit", yuan(num(a, "money")));
        r.put("money", seed.get("cg_reward").getAsString());
        r.put("cgadopt", rewardPending(a) ? num(a, "adopt_end") - now() : 0);
        r.put("drawRule", drawRule(a));
        r.put("ctivity_rules_link", "data:text/html;charset=utf-8," + seed.get("rules").getAsString());
        r.put("bind_phone", a.has("phone"));
        r.put("is_task_tip", tasks(user, 1).stream().anyMatch(t -> (int) t.get("status") == 1)
                || tasks(user, 2).stream().anyMatch(t -> (int) t.get("status") == 1));
        return r;
    }

    Object rolling() {
        List<Object> list = new ArrayList<>(withdrawals);
        for (JsonElement e : seed.getAsJsonArray("broadcasts")) if (list.size() < 10) list.add(e);
        return Map.of("broadcastList", list);
    }

    Object cgStatus(State.User user) {
        JsonObject a = data(user);
        boolean report = num(a, "qy_result") != 0 && !flag(a, "qy_seen") || rewardPending(a);
        a.addProperty("qy_seen", true);
        return Map.of("bm_cg_status", report ? num(a, "qy_result") : 0, "cgNum", num(a, "cg_num"),
                "money", seed.get("cg_reward").getAsString());
    }

    Object signUp(State.User user) throws ApiServer.ApiException {
        JsonObject a = data(user);
        if (status(a) != 1) throw new ApiServer.ApiException(4002, "当前不能报名");
        a.addProperty("cg_end", now() + seedInt("cg_seconds"));
        a.addProperty("cg_num", 0);
        a.addProperty("qy_result", 0);
        return "1";
    }

    Object buyEnergy(State.User user) throws ApiServer.ApiException {
        JsonObject a = data(user);
        int times = today().equals(a.has("energy_date") ? a.get("energy_date").getAsString() : "") ? (int) num(a, "energy_times") : 0;
        if (times >= seedInt("free_energy_times")) throw new ApiServer.ApiException(4003, "今日免费能量已领完");
        if (num(a, "lives") >= seedInt("max_lives")) throw new ApiServer.ApiException(4004, "能量已满");
        a.addProperty("energy_date", today());
        a.addProperty("energy_times", times + 1);
        a.addProperty("lives", Math.min(seedInt("max_lives"), num(a, "lives") + seedInt("free_energy")));
        return Map.of("lives", num(a, "lives"));
    }

    private boolean signedToday(JsonObject a) {
        return a.has("sign_date") && today().equals(a.get("sign_date").getAsString());
    }

    /** 今天是连续签到的第几天（1..7），断签或满 7 天后从 1 开始 */
    private int signDay(JsonObject a) {
        if (signedToday(a)) return (int) num(a, "sign_count");
        boolean streak = a.has("sign_date") && LocalDate.now().minusDays(1).toString().equals(a.get("sign_date").getAsString());
        return streak && num(a, "sign_count") < 7 ? (int) num(a, "sign_count") + 1 : 1;
    }

    Object signList(State.User user) {
        JsonObject a = data(user);
        int today = signDay(a);
        boolean signed = signedToday(a);
        JsonArray golds = seed.getAsJsonArray("sign_gold");
        List<Map<String, Object>> days = new ArrayList<>();
        for (int i = 1; i <= golds.size(); i++) {
            JsonObject g = golds.get(i - 1).getAsJsonObject();
            days.add(Map.of("day", i, "money", g.get("money").getAsString(), "video_money", g.get("video_money").getAsString(),
                    "is_today", i == today, "is_signed", i < today || (i == today && signed) ? 1 : 0));
        }
        return Map.of("signed_finish", signed && today == golds.size(), "daily_gold", days);
    }

    Object sign(State.User user, String way, int day) throws ApiServer.ApiException {
        JsonObject a = data(user);
        if (signedToday(a)) throw new ApiServer.ApiException(4005, "今日已签到");
        int today = signDay(a);
        if (day != today) throw new ApiServer.ApiException(4006, "只能签到今天");
        if (!way.equals("1") && !way.equals("2")) throw new ApiServer.ApiException(4007, "签到方式不对");
        JsonElement gold = seed.getAsJsonArray("sign_gold").get(today - 1).getAsJsonObject().get(way.equals("1") ? "money" : "video_money");
        a.addProperty("sign_count", today);
        a.addProperty("sign_date", today());
        earn(a, cents(gold));
        return Map.of("gold", gold.getAsString());
    }

    void earn(JsonObject a, long cents) {
        a.addProperty("money", num(a, "money") + cents);
        a.addProperty("earned", num(a, "earned") + cents);
    }

    private String name(State.User user) {
        return "用户" + user.id;
    }

    Object rank(State.User me) {
        List<Map<String, Object>> all = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("rank_users")) {
            JsonObject u = e.getAsJsonObject();
            all.add(rankItem(u.get("uname").getAsString(), u.get("level").getAsLong(), cents(u.get("gold"))));
        }
        Map<String, Object> mine = rankItem(name(me), num(data(me), "level"), num(data(me), "earned"));
        for (State.User u : state.users()) {
            all.add(u == me ? mine : rankItem(name(u), num(data(u), "level"), num(data(u), "earned")));
        }
        Map<String, Object> r = new HashMap<>();
        r.put("level_list", top(all, "lv", mine, "level_user_rank", r));
        r.put("gold_list", top(all, "cents", mine, "user_gold_rank", r));
        return r;
    }

    private Map<String, Object> rankItem(String uname, long level, long cents) {
        Map<String, Object> item = new HashMap<>();
        item.put("uname", uname);
        item.put("guan", level + "关");
        item.put("gold", yuan(cents));
        item.put("lv", level);
        item.put("cents", cents);
        return item;
    }

    /** 按 key 降序的前 10 名；自己的名次写到 r[mineKey] */
    private List<Map<String, Object>> top(List<Map<String, Object>> all, String key, Map<String, Object> mine, String mineKey, Map<String, Object> r) {
        List<Map<String, Object>> sorted = new ArrayList<>(all);
        sorted.sort(Comparator.comparingLong(m -> -(long) m.get(key)));
        r.put(mineKey, shown(mine, key, sorted.indexOf(mine) + 1));
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> m : sorted.subList(0, Math.min(10, sorted.size()))) list.add(shown(m, key, null));
        return list;
    }

    /** 榜单条目只带本榜的成绩：闯关榜 guan，收益榜 gold */
    private static Map<String, Object> shown(Map<String, Object> m, String key, Integer rank) {
        String field = key.equals("lv") ? "guan" : "gold";
        Map<String, Object> item = new HashMap<>();
        item.put("pic", "");
        item.put("uname", m.get("uname"));
        item.put(field, m.get(field));
        if (rank != null) item.put("rank", rank);
        return item;
    }

    /** 任务进度：1 今日签到，2 今日闯关数，8 今日提现次数，4、7 累计闯关数 */
    private long progress(JsonObject a, int type) {
        switch (type) {
            case 1: return signedToday(a) ? 1 : 0;
            case 2: return today().equals(a.has("level_date") ? a.get("level_date").getAsString() : "") ? num(a, "today_levels") : 0;
            case 8: return today().equals(a.has("withdraw_date") ? a.get("withdraw_date").getAsString() : "") ? 1 : 0;
            default: return num(a, "level");
        }
    }

    private String takenKey(JsonObject task) {
        return "task_" + task.get("id").getAsInt() + (task.get("tab").getAsInt() == 1 ? "_" + today() : "");
    }

    private List<Map<String, Object>> tasks(State.User user, int tab) {
        JsonObject a = data(user);
        List<Map<String, Object>> list = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("tasks")) {
            JsonObject t = e.getAsJsonObject();
            if (t.get("tab").getAsInt() != tab) continue;
            long need = t.get("need").getAsLong(), done = Math.min(need, progress(a, t.get("type").getAsInt()));
            Map<String, Object> item = new HashMap<>();
            item.put("id", t.get("id").getAsInt());
            item.put("type", t.get("type").getAsInt());
            item.put("title", t.get("title").getAsString());
            item.put("progress", done + "/" + need);
            item.put("red", t.get("red").getAsString());
            item.put("status", flag(a, takenKey(t)) ? 2 : done >= need ? 1 : 0);
            list.add(item);
        }
        return list;
    }

    Object taskList(State.User user, int tab) {
        return Map.of("taskList", tasks(user, tab));
    }

    Object takeTask(State.User user, int id) throws ApiServer.ApiException {
        JsonObject a = data(user);
        for (JsonElement e : seed.getAsJsonArray("tasks")) {
            JsonObject t = e.getAsJsonObject();
            if (t.get("id").getAsInt() != id) continue;
            if (flag(a, takenKey(t))) throw new ApiServer.ApiException(4008, "奖励已领取");
            if (progress(a, t.get("type").getAsInt()) < t.get("need").getAsLong()) throw new ApiServer.ApiException(4009, "任务未完成");
            a.addProperty(takenKey(t), true);
            earn(a, cents(t.get("red")));
            return Map.of("red", t.get("red").getAsString());
        }
        throw new ApiServer.ApiException(4010, "任务不存在");
    }

    Object alipayAuth(State.User user) {
        String auth = "app=answer&uid=" + user.id + "&nonce=" + UUID.randomUUID();
        data(user).addProperty("ali_auth", auth);
        return Map.of("auth_str", auth);
    }

    Object bindAlipay(State.User user, String code) throws ApiServer.ApiException {
        JsonObject a = data(user);
        if (!a.has("ali_auth") || !code.equals("A" + Integer.toHexString(a.get("ali_auth").getAsString().hashCode()))) throw new ApiServer.ApiException(4011, "支付宝授权无效");
        a.remove("ali_auth");
        a.addProperty("alipay_bound", true);
        return true;
    }

    Object verifyPhone(State.User user, String phone) throws ApiServer.ApiException {
        if (!phone.matches("1\\d{10}")) throw new ApiServer.ApiException(4012, "请输入正确的手机号");
        data(user).addProperty("phone", phone);
        return true;
    }

    Object withdraw(State.User user, String way) throws ApiServer.ApiException {
        JsonObject a = data(user);
        if (!rewardPending(a)) throw new ApiServer.ApiException(4013, "暂无可提现的挑战奖励");
        if (!a.has("phone")) throw new ApiServer.ApiException(4014, "请先完成安全验证");
        if (!(way.equals("alipay") ? flag(a, "alipay_bound") : user.data.has("openid"))) throw new ApiServer.ApiException(4015, way.equals("alipay") ? "请先绑定支付宝" : "请先绑定微信");
        a.addProperty("withdrawn", true);
        a.addProperty("withdraw_date", today());
        withdrawals.add(0, Map.of("nickname", name(user), "content", "挑战成功，提现" + seed.get("cg_reward").getAsString() + "元"));
        return true;
    }
}
