/* Stand-in backend (see ApiServer): the wallet — level withdrawal rules, the two-phase withdrawal with its checks, captcha, phone verification, records. */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class WalletApi {

    private final State state;
    private final JsonObject seed;
    private final Random random = new Random();

    private WalletApi(State state) {
        this.state = state;
        this.seed = state.seed.getAsJsonObject("wallet");
    }

    static void register(ApiServer server) {
        WalletApi api = new WalletApi(server.state);
        server.route("answer/wallet/info", call -> api.info(call.user()));
        server.route("answer/wallet/withdraw", call -> api.withdraw(call.user(), call.str("status"), call.str("withdraw_id"), call.str("withdraw_type")));
        server.route("answer/wallet/captcha", call -> api.captcha(call.user(), call.str("validate"), call.str("captcha_id")));
        server.route("answer/wallet/captchaFail", call -> api.captchaFail(call.user()));
        server.route("answer/wallet/phoneState", call -> api.phoneState(call.user(), call.str("token"), call.str("op_token")));
        server.route("answer/wallet/smsCode", call -> api.smsCode(call.user(), call.str("phone")));
        server.route("answer/wallet/smsLogin", call -> api.smsLogin(call.user(), call.str("phone"), call.str("code")));
        server.route("answer/wallet/records", call -> Map.of("list", api.wallet(call.user()).getAsJsonArray("records")));
    }

    private static long num(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsLong();
    }

    private static boolean flag(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && e.getAsBoolean();
    }

    private static long cents(String yuan) {
        return Math.round(Double.parseDouble(yuan) * 100);
    }

    private JsonObject answer(State.User user) {
        return AnswerHomeApi.data(state, user);
    }

    /** 用户的钱包数据：已提现档位、待完成的申请、记录 */
    private JsonObject wallet(State.User user) {
        JsonObject a = answer(user);
        if (!a.has("wallet")) {
            JsonObject w = new JsonObject();
            w.add("done", new JsonArray());
            w.add("records", new JsonArray());
            a.add("wallet", w);
        }
        return a.getAsJsonObject("wallet");
    }

    private JsonObject rule(String id) throws ApiServer.ApiException {
        for (JsonElement e : seed.getAsJsonArray("rules")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject();
        }
        throw new ApiServer.ApiException(4101, "提现档位不存在");
    }

    Object info(State.User user) {
        JsonObject a = answer(user), w = wallet(user), home = state.seed.getAsJsonObject("answer_home");
        List<Map<String, Object>> rules = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("rules")) {
            JsonObject r = e.getAsJsonObject();
            Map<String, Object> m = new HashMap<>();
            m.put("withdraw_id", r.get("id").getAsString());
            m.put("money", r.get("money").getAsString());
            m.put("title", r.get("level").getAsInt() == 0 ? "新人专享" : "闯到" + r.get("level").getAsInt() + "关可提现");
            m.put("level", Math.max(1, r.get("level").getAsInt()));
            m.put("user_level", num(a, "level") >= r.get("level").getAsInt() ? Math.max(1, num(a, "level")) : num(a, "level"));
            m.put("withdraw_status", w.getAsJsonArray("done").contains(r.get("id")) ? 3 : num(a, "level") >= r.get("level").getAsInt() ? 2 : 1);
            m.put("is_verify_phone", r.get("verify_phone").getAsBoolean() && !a.has("phone") ? 1 : 0);
            m.put("is_verify_captcha", r.get("captcha").getAsBoolean());
            m.put("captcha_id", seed.get("captcha_id").getAsString());
            m.put("verify_mode", r.get("verify_mode").getAsString());
            m.put("jlsp_num", r.get("jlsp").getAsInt());
            rules.add(m);
        }
        Map<String, Object> r = new HashMap<>();
        r.put("money", String.format("%.2f", num(a, "money") / 100.0));
        r.put("bind_wx", user.data.has("openid"));
        r.put("bind_zfb", flag(a, "alipay_bound"));
        r.put("bmCgStatus", num(a, "cg_end") > 0 ? 2 : home.get("qy_open").getAsBoolean() && num(a, "qy_result") != 5 ? 1 : 0);
        r.put("lives", num(a, "lives"));
        r.put("ctivity_rules_link", "data:text/html;charset=utf-8," + home.get("rules").getAsString());
        r.put("level_withdraw", Map.of("title", seed.get("title").getAsString(), "desc", seed.get("desc").getAsString(), "rule_list", rules));
        return r;
    }

    /** 第一步（status 1）登记申请，第二步（status 2）扣款；每一步都重新检查余额、关数、绑定和手机号认证 */
    Object withdraw(State.User user, String status, String id, String type) throws ApiServer.ApiException {
        JsonObject a = answer(user), w = wallet(user), r = rule(id);
        if (w.getAsJsonArray("done").contains(r.get("id"))) throw new ApiServer.ApiException(4102, "该档位已提现");
        if (num(a, "level") < r.get("level").getAsInt()) throw new ApiServer.ApiException(4103, "闯关数不足");
        if (num(a, "money") < cents(r.get("money").getAsString())) throw new ApiServer.ApiException(4104, "账户余额不足");
        if (!type.equals("1") && !type.equals("2")) throw new ApiServer.ApiException(4105, "请先绑定微信或支付宝");
        if (!(type.equals("1") ? user.data.has("openid") : flag(a, "alipay_bound"))) throw new ApiServer.ApiException(4105, type.equals("1") ? "请先绑定微信" : "请先绑定支付宝");
        if (r.get("verify_phone").getAsBoolean() && !a.has("phone")) throw new ApiServer.ApiException(4106, "请先完成手机号认证");
        if (status.equals("1")) {
            w.addProperty("pending", id);
            w.addProperty("captcha_ok", false);
            return Map.of("money", r.get("money").getAsString());
        }
        if (!status.equals("2") || !id.equals(w.has("pending") ? w.get("pending").getAsString() : "")) throw new ApiServer.ApiException(4107, "请先提交提现申请");
        if (r.get("captcha").getAsBoolean() && !flag(w, "captcha_ok")) throw new ApiServer.ApiException(4108, "请先完成安全验证");
        a.addProperty("money", num(a, "money") - cents(r.get("money").getAsString()));
        a.addProperty("withdraw_date", java.time.LocalDate.now().toString());
        w.getAsJsonArray("done").add(r.get("id"));
        a.addProperty("i_tx_" + r.get("level").getAsInt(), true);
        w.remove("pending");
        JsonObject rec = new JsonObject();
        rec.addProperty("money", r.get("money").getAsString());
        rec.addProperty("account", type.equals("1") ? "微信" : "支付宝");
        rec.addProperty("time", LocalDateTime.now().withNano(0).toString().replace('T', ' '));
        rec.addProperty("status", "提现成功");
        w.getAsJsonArray("records").add(rec);
        return Map.of("money", r.get("money").getAsString(), "withdraw_tips_title", "提现成功", "withdraw_tips", "预计24小时内到账");
    }

    Object captcha(State.User user, String validate, String captchaId) throws ApiServer.ApiException {
        JsonObject w = wallet(user);
        if (!w.has("pending")) throw new ApiServer.ApiException(4107, "请先提交提现申请");
        String[] v = validate.split("\\.");
        if (!captchaId.equals(seed.get("captcha_id").getAsString()) || v.length != 2 || !v[1].equals(Integer.toHexString((captchaId + v[0]).hashCode()))) {
            throw new ApiServer.ApiException(4109, "安全验证未通过");
        }
        w.addProperty("captcha_ok", true);
        w.addProperty("captcha_fails", 0);
        return Map.of("result", true);
    }

    Object captchaFail(State.User user) {
        JsonObject w = wallet(user);
        w.addProperty("captcha_fails", num(w, "captcha_fails") + 1);
        boolean out = num(w, "captcha_fails") >= 3;
        return Map.of("captcha_verify_out", out, "captcha_verify_out_text", out ? "验证失败次数过多，请稍后再试" : "验证失败，请重试");
    }

    Object phoneState(State.User user, String token, String opToken) throws ApiServer.ApiException {
        if (token.isEmpty() || !opToken.equals("O" + Integer.toHexString(token.hashCode()))) throw new ApiServer.ApiException(4110, "一键认证失败");
        answer(user).addProperty("phone", "一键认证");
        return true;
    }

    /** 短信网关也由这里代替：验证码随应答发回 */
    Object smsCode(State.User user, String phone) throws ApiServer.ApiException {
        if (!phone.matches("1\\d{10}")) throw new ApiServer.ApiException(4012, "请输入正确的手机号");
        String code = String.format("%06d", random.nextInt(1000000));
        JsonObject w = wallet(user);
        w.addProperty("sms_phone", phone);
        w.addProperty("sms_code", code);
        w.addProperty("sms_at", AnswerHomeApi.now());
        return "【短信】您的验证码是" + code + "，5分钟内有效";
    }

    Object smsLogin(State.User user, String phone, String code) throws ApiServer.ApiException {
        JsonObject w = wallet(user);
        if (!w.has("sms_code") || AnswerHomeApi.now() - num(w, "sms_at") > 300) throw new ApiServer.ApiException(4111, "请先获取验证码");
        if (!phone.equals(w.get("sms_phone").getAsString()) || !code.equals(w.get("sms_code").getAsString())) throw new ApiServer.ApiException(4112, "验证码错误");
        w.remove("sms_code");
        answer(user).addProperty("phone", phone);
        return true;
    }
}
