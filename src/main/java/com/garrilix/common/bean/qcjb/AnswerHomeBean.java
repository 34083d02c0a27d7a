/*
 * Home payload nested in Result. Every number and flag is boxed, so each can be null when absent,
 * and unboxing a missing one in Java throws a NullPointerException. Its CgingInfo, Live and
 * DrawRule are separate types from the similar ones in QuestionIdiomBean.
 */
package com.garrilix.common.bean.qcjb;

/** 答题首页 */
public class AnswerHomeBean {
    public static class Result {
        /** 千元挑战状态：1 可报名，2 挑战中，3、4 未参加 */
        public Integer bmCgStatus;
        public CgingInfo cgingInfo;
        public Live live;
        public String withdrawalLimit;
        /** 待提现奖励剩余秒数 */
        public Integer cgadopt;
        public DrawRule drawRule;
        public String ctivity_rules_link;
        public Boolean bind_phone;
        public Boolean is_task_tip;
        public String money;

        public static class CgingInfo {
            public Integer remainingTime;
            public Integer sjjsb_time;
            public Integer cgNum;
        }

        public static class Live {
            public Integer lives;
            public Integer next_live_time;
        }

        public static class DrawRule {
            public Integer money;
            public Integer num;
            public String routine_money;
        }
    }
}
