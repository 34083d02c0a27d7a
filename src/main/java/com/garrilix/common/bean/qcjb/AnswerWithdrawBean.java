/*
 * Models the reply of the answer-wallet call, which NetworkRequest.wallet reads from
 * answer/wallet/info. It holds the balance as text, the bind and status flags, and the level-based
 * withdraw rules. The boxed Boolean and Integer fields stay null when the reply leaves them out.
 * They are not false or 0 in that case, so callers must check for null before unboxing.
 */
package com.garrilix.common.bean.qcjb;

import java.util.List;

/** 钱包：余额、绑定状态、等级提现规则 */
public class AnswerWithdrawBean {
    public static class Result {
        public String money;
        public Boolean bind_wx;
        public Boolean bind_zfb;
        public Integer bmCgStatus;
        public Integer lives;
        public String ctivity_rules_link;
        public Level_withdraw level_withdraw;

        public static class Level_withdraw {
            public String title;
            public String desc;
            public List<Rule_list> rule_list;
        }

        public static class Rule_list {
            /**
             * Typed as Object, so Gson keeps whatever JSON type the reply sends: a number becomes
             * a Double, and text becomes a String.
             */
            public Object withdraw_id;
            public String money;
            public String title;
            public Integer level;
            public Integer user_level;
            public Integer withdraw_status;
            public Integer is_verify_phone;
            public Boolean is_verify_captcha;
            public String captcha_id;
            public String verify_mode;
            public Integer jlsp_num;
        }
    }
}
