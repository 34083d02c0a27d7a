/*
 * Sign-in list posted by both challenge view models, with boxed fields that can be null. Per-day
 * entries mix Boolean flags such as is_today with Integer ones such as is_signed and today.
 */
package com.garrilix.common.bean.qcjb;

import java.util.List;

/** 签到列表 */
public class AnswerSignInBean {
    public static class Result {
        public Boolean signed_finish;
        public List<Daily_gold> daily_gold;

        public static class Daily_gold {
            public Integer day;
            public String money;
            public String video_money;
            public String money_title;
            public Boolean is_today;
            public Integer is_signed;
            public String status;
            public Boolean select;
            public Integer today;
        }
    }
}
