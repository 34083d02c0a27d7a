/* Stand-in backend (see ApiServer): the thousand-level idiom game — questions from the seed idioms, answer checks, aids, sign-in, red packets, the lottery. */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import static server.AnswerHomeApi.flag;
import static server.AnswerHomeApi.now;
import static server.AnswerHomeApi.num;
import static server.AnswerHomeApi.today;

public class AnswerIdiomApi {
    static final int LEVELS = 1000;
    private final State state;
    private final AnswerHomeApi home;
    private final JsonObject seed;
    private final Random random = new Random();

    private AnswerIdiomApi(State state) {
        this.state = state;
        this.home = new AnswerHomeApi(state);
        this.seed = state.seed.getAsJsonObject("answer_idiom");
    }

    static void register(ApiServer server) {
        AnswerIdiomApi api = new AnswerIdiomApi(server.state);
        server.route("idiom/question", call -> api.question(call.user()));
        server.route("idiom/userInfo", call -> Map.of("live", api.live(call.user())));
        server.route("idiom/dailyTask", call -> api.dailyTask(call.user()));
        server.route("idiom/answer", call -> api.answer(call.user(), call.num("question_num"), call.str("is_fast"), call.str("answer")));
        server.route("idiom/fastPass", call -> api.fastPass(call.user()));
        server.route("idiom/signList", call -> api.signList(call.user()));
        server.route("idiom/sign", call -> api.sign(call.user(), call.str("type"), call.num("day")));
        server.route("idiom/redPack", call -> api.redPack(call.user(), call.num("level")));
        server.route("idiom/addLives", call -> api.addLives(call.user()));
        server.route("idiom/exit", call -> api.exit(call.user()));
        server.route("idiom/cg2", call -> Map.of("code", call.str("code"), "level", num(api.data(call.user()), "level")));
        server.route("idiom/lotteryInfo", call -> api.lotteryInfo(api.data(call.user())));
        server.route("idiom/lottery", call -> api.lottery(call.user()));
    }

    private int seedInt(String key) {
        return seed.get(key).getAsInt();
    }

    /** 用户的答题数据；每日次数按天重置 */
    private JsonObject data(State.User user) {
        JsonObject a = home.data(user);
        if (!a.has("i_fast")) a.addProperty("i_fast", seedInt("fast_num"));
        if (!today().equals(a.has("i_date") ? a.get("i_date").getAsString() : "")) {
            a.addProperty("i_date", today());
            a.addProperty("i_skip", seedInt("skip_day"));
            a.addProperty("i_cj", seedInt("cj_day"));
        }
        return a;
    }

    private static long left(JsonObject a, String endKey) {
        return Math.max(0, num(a, endKey) - now());
    }

    private Map<String, Object> live(State.User user) {
        @SuppressWarnings("unchecked")
        Map<String, Object> live = (Map<String, Object>) ((Map<String, Object>) home.home(user)).get("live");
        return live;
    }

    /** 下一个提现关卡（含已到达的这一关）：[关卡, 金额] */
    private long[] withdrawRule(long passed, boolean reached) {
        for (JsonElement e : state.seed.getAsJsonObject("answer_home").getAsJsonArray("draw_rules")) {
            long level = e.getAsJsonObject().get("level").getAsLong();
            if (reached ? level >= passed : level > passed) return new long[]{level, e.getAsJsonObject().get("money").getAsLong()};
        }
        return new long[]{LEVELS, 0};
    }

    private String idiom(int i) {
        JsonArray idioms = seed.getAsJsonArray("idioms");
        return idioms.get(i % idioms.size()).getAsString();
    }

    /** 第 n 题：两条成语，每条空出两个字，一题里同一个字只空一次；按键是空出的字加上别处的干扰字，第一个是第一个空的字 */
    private Map<String, Object> questionOf(int n) {
        List<Map<String, Object>> idioms = new ArrayList<>();
        List<String> keys = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            String words = idiom(n * 2 + i);
            int s = (n + i) % 2;
            if (words.charAt(s) == words.charAt(s + 2) || keys.contains(words.substring(s, s + 1)) || keys.contains(words.substring(s + 2, s + 3))) s = 1 - s;
            List<Map<String, Object>> grids = new ArrayList<>();
            for (int p = 0; p < 4; p++) {
                boolean space = p % 2 == s;
                if (space) keys.add(String.valueOf(words.charAt(p)));
                grids.add(Map.of("id", i * 4 + p + 1, "isSpace", space, "idiom", space ? "" : String.valueOf(words.charAt(p)), "rightKey", String.valueOf(words.charAt(p))));
            }
            idioms.add(Map.of("grids", grids));
        }
        String other = idiom(n * 2 + 7);
        for (int p = 0; p < 4; p++) keys.add(String.valueOf(other.charAt(p)));
        Collections.shuffle(keys.subList(1, keys.size()), new Random(n));
        return Map.of("id", "q" + n, "question_num", n, "idiom", idioms, "answer_str", keys);
    }

    private String answerOf(int n) {
        return idiom(n * 2) + "," + idiom(n * 2 + 1);
    }

    /** 阶段红包和提现进度 */
    private Map<String, Object> rates(JsonObject a) {
        long passed = num(a, "level"), every = seedInt("red_every");
        long[] rule = withdrawRule(passed, true);
        Map<String, Object> r = new HashMap<>();
        r.put("level_rate_start", passed == 0 ? 0 : (passed - 1) % every + 1);
        r.put("level_rate_end", every);
        r.put("isQuestion_red_record", flag(a, "i_red_" + passed / every));
        r.put("level_video_switch", seedInt("red_video"));
        r.put("withdraw_rate_start", passed);
        r.put("withdraw_rate_end", rule[0]);
        r.put("isFinishCg", passed >= LEVELS);
        return r;
    }

    Object question(State.User user) {
        JsonObject a = data(user);
        long passed = num(a, "level");
        long[] next = withdrawRule(passed, false);
        List<Map<String, Object>> gkList = new ArrayList<>();
        for (long gk = Math.max(1, passed); gk <= passed + 4 || gk == next[0]; gk = gk < passed + 4 ? gk + 1 : next[0]) {
            Map<String, Object> item = new HashMap<>();
            item.put("gkNum", gk);
            item.put("gkStatus", gk <= passed ? 1 : gk == passed + 1 ? 2 : 0);
            if (gk == next[0]) item.put("withdraMsg", "可提现" + next[1] + "元");
            gkList.add(item);
            if (gk == next[0]) break;
        }
        Map<String, Object> cg = new HashMap<>();
        cg.put("remainingTime", num(a, "cg_end") > 0 ? left(a, "cg_end") : 86400 - LocalTime.now().toSecondOfDay());
        cg.put("partTime", left(a, "i_party_end"));
        cg.put("partTimeMax", seedInt("party_seconds"));
        cg.put("fastNum", num(a, "i_fast"));
        cg.put("isSign", signedToday(a) ? 1 : 0);
        cg.put("distanceGk", passed >= LEVELS ? 0 : next[0] - passed);
        cg.put("cgNum", passed);
        cg.put("cashMoney", String.valueOf(next[1]));
        cg.put("cj_surplus_count", num(a, "i_cj"));
        cg.put("cj_cd_time", left(a, "i_cj_end"));
        cg.put("sjjsb_time", left(a, "i_speed_end"));
        cg.put("adReward", Map.of("cgLookSkipDayNum", num(a, "i_skip"), "cgLookSkipCd", left(a, "i_skip_end"), "gqNum", 1));
        cg.put("gkList", gkList);
        Map<String, Object> r = rates(a);
        r.put("questions", questionOf((int) passed + 1));
        r.put("cgInfo", cg);
        r.put("live", live(user));
        return r;
    }

    private boolean party(JsonObject a) {
        return left(a, "i_party_end") > 0;
    }

    /** 提交答案：看视频过关用次数和冷却；否则花一点能量（派对时间不花），格子拼出的成语对了或已快速过关才算过 */
    Object answer(State.User user, int n, String isFast, String answer) throws ApiServer.ApiException {
        JsonObject a = data(user);
        if (n != num(a, "level") + 1) throw new ApiServer.ApiException(4020, "题目已过期");
        if (isFast.equals("1")) {
            if (num(a, "i_skip") <= 0) throw new ApiServer.ApiException(4021, "今日机会已用完");
            if (left(a, "i_skip_end") > 0) throw new ApiServer.ApiException(4022, "冷却中，请稍后再试");
            a.addProperty("i_skip", num(a, "i_skip") - 1);
            a.addProperty("i_skip_end", now() + seedInt("skip_cd"));
        } else {
            if (!party(a)) AnswerHomeApi.spendLife(state, user);
            if (num(a, "i_fast_ok") != n && !answer.equals(answerOf(n))) throw new ApiServer.ApiException(4023, "答案不对，再想想");
        }
        a.addProperty("level", n);
        a.remove("i_fast_ok");
        if (num(a, "cg_end") > 0) a.addProperty("cg_num", num(a, "cg_num") + 1);
        boolean sameDay = today().equals(a.has("level_date") ? a.get("level_date").getAsString() : "");
        a.addProperty("today_levels", (sameDay ? num(a, "today_levels") : 0) + 1);
        a.addProperty("level_date", today());
        return rates(a);
    }

    /** 快速过关：花一次快速过关，这一题随后提交即算对 */
    Object fastPass(State.User user) throws ApiServer.ApiException {
        JsonObject a = data(user);
        if (num(a, "i_fast") <= 0) throw new ApiServer.ApiException(4024, "快速过关次数不足");
        if (num(a, "lives") <= 0 && !party(a)) throw new ApiServer.ApiException(4001, "能量不足");
        a.addProperty("i_fast", num(a, "i_fast") - 1);
        a.addProperty("i_fast_ok", num(a, "level") + 1);
        return Map.of("fastNum", num(a, "i_fast"));
    }

    private boolean signedToday(JsonObject a) {
        return today().equals(a.has("i_sign_date") ? a.get("i_sign_date").getAsString() : "");
    }

    /** 连续签到的第几天（1..7） */
    private int signDay(JsonObject a) {
        if (signedToday(a)) return (int) num(a, "i_sign_count");
        boolean streak = a.has("i_sign_date") && LocalDate.now().minusDays(1).toString().equals(a.get("i_sign_date").getAsString());
        return streak && num(a, "i_sign_count") < 7 ? (int) num(a, "i_sign_count") + 1 : 1;
    }

    /** 签到列表：is_signed 1 为可领取（今天未签） */
    Object signList(State.User user) {
        JsonObject a = data(user);
        int today = signDay(a);
        boolean signed = signedToday(a);
        JsonArray energy = seed.getAsJsonArray("sign_energy");
        List<Map<String, Object>> days = new ArrayList<>();
        for (int i = 1; i <= energy.size(); i++) {
            boolean taken = i < today || (i == today && signed);
            days.add(Map.of("day", i, "money_title", "能量+" + energy.get(i - 1).getAsInt(), "is_today", i == today,
                    "is_signed", i == today && !signed ? 1 : 0, "status", taken ? "已领取" : "未领取"));
        }
        return Map.of("signed_finish", signed && today == energy.size(), "daily_gold", days);
    }

    /** 看完视频签到（type 2）领当天的能量 */
    Object sign(State.User user, String type, int day) throws ApiServer.ApiException {
        JsonObject a = data(user);
        if (!type.equals("2")) throw new ApiServer.ApiException(4025, "签到方式不对");
        if (signedToday(a)) throw new ApiServer.ApiException(4005, "今日已签到");
        int today = signDay(a);
        if (day != today) throw new ApiServer.ApiException(4006, "只能签到今天");
        int gold = seed.getAsJsonArray("sign_energy").get(today - 1).getAsInt();
        a.addProperty("i_sign_count", today);
        a.addProperty("i_sign_date", today());
        a.addProperty("lives", num(a, "lives") + gold);
        return Map.of("gold", String.valueOf(gold));
    }

    /** 领阶段红包：刚闯满一个阶段且这个阶段没领过 */
    Object redPack(State.User user, int level) throws ApiServer.ApiException {
        JsonObject a = data(user);
        long passed = num(a, "level"), every = seedInt("red_every");
        if (passed == 0 || passed % every != 0 || level < passed || level > passed + 1) throw new ApiServer.ApiException(4026, "还没闯满这个阶段");
        if (flag(a, "i_red_" + passed / every)) throw new ApiServer.ApiException(4027, "红包已领取");
        a.addProperty("i_red_" + passed / every, true);
        home.earn(a, Math.round(seed.get("red_money").getAsDouble() * 100));
        return Map.of("money", seed.get("red_money").getAsString(), "user_money", AnswerHomeApi.yuan(num(a, "money")));
    }

    Object addLives(State.User user) {
        JsonObject a = data(user);
        a.addProperty("lives", num(a, "lives") + seedInt("add_lives"));
        return Map.of("lives", num(a, "lives"));
    }

    Object dailyTask(State.User user) {
        JsonObject a = data(user);
        long need = withdrawRule(num(a, "level"), true)[0];
        Map<String, Object> tx = new HashMap<>();
        tx.put("finish_num", Math.min(num(a, "level"), need));
        tx.put("need_num", need);
        tx.put("is_tx", flag(a, "i_tx_" + need));
        return Map.of("cgrwtx", tx);
    }

    /** 离开挽留：刚闯到提现关卡时提示去提现，否则还有不在冷却中的看视频过关、抽奖或签到可做时推荐一项 */
    Object exit(State.User user) {
        JsonObject a = data(user);
        long level = num(a, "level");
        boolean txw = level > 0 && level == withdrawRule(level, true)[0] && !flag(a, "i_tx_" + level);
        String action = txw ? "txw" : num(a, "i_skip") > 0 && left(a, "i_skip_end") == 0 ? "ksp" : num(a, "i_cj") > 0 && left(a, "i_cj_end") == 0 ? "qcj" : !signedToday(a) ? "qqd" : "";
        String title = txw ? "已闯到第" + level + "关，可以提现了" : action.equals("ksp") ? "还有" + num(a, "i_skip") + "次看视频过关机会" : action.equals("qcj") ? "还有" + num(a, "i_cj") + "次抽奖机会" : "今日签到可领能量";
        return Map.of("outres", Map.of("is_show", action.isEmpty() ? 0 : 1, "title", title, "action", action, "tip_obj", Map.of("date", today())));
    }

    Map<String, Object> lotteryInfo(JsonObject a) {
        return Map.of("cj_surplus_count", num(a, "i_cj"), "cj_cd_time", left(a, "i_cj_end"));
    }

    /** 抽奖：每次用掉一次次数并进入冷却，按权重抽一个奖品并发放 */
    Object lottery(State.User user) throws ApiServer.ApiException {
        JsonObject a = data(user);
        if (num(a, "i_cj") <= 0) throw new ApiServer.ApiException(4028, "今日抽奖次数已用完");
        if (left(a, "i_cj_end") > 0) throw new ApiServer.ApiException(4029, "抽奖冷却中");
        a.addProperty("i_cj", num(a, "i_cj") - 1);
        a.addProperty("i_cj_end", now() + seedInt("cj_cd"));
        int total = 0;
        for (JsonElement e : seed.getAsJsonArray("prizes")) total += e.getAsJsonObject().get("weight").getAsInt();
        int roll = random.nextInt(total);
        JsonObject prize = null;
        for (JsonElement e : seed.getAsJsonArray("prizes")) {
            prize = e.getAsJsonObject();
            if ((roll -= prize.get("weight").getAsInt()) < 0) break;
        }
        int pos = prize.get("pos").getAsInt();
        Map<String, Object> r = new HashMap<>(lotteryInfo(a));
        r.put("jp_pos", pos);
        r.put("is_double", 0);
        if (prize.has("fast")) a.addProperty("i_fast", num(a, "i_fast") + prize.get("fast").getAsInt());
        if (pos == 2) {
            a.addProperty("i_speed_end", now() + seedInt("speed_seconds"));
            a.addProperty("life_at", num(a, "life_at") - seedInt("speed_seconds"));
        }
        if (pos == 7) a.addProperty("i_party_end", now() + seedInt("party_seconds"));
        if (prize.has("energy")) {
            a.addProperty("lives", num(a, "lives") + prize.get("energy").getAsInt());
            r.put("energy", prize.get("energy").getAsInt());
        }
        if (prize.has("gold")) {
            home.earn(a, Math.round(prize.get("gold").getAsDouble() * 100));
            long[] rule = withdrawRule(num(a, "level"), false);
            r.put("jp_data", Map.of("gold", prize.get("gold").getAsString(), "user_money", AnswerHomeApi.yuan(num(a, "money")),
                    "withdraw_tips", "闯到第" + rule[0] + "关可提现" + rule[1] + "元"));
        } else {
            r.put("jp_data", Map.of());
        }
        return r;
    }
}
