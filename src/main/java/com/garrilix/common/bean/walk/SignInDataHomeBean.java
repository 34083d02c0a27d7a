/*
 * Models the walk sign-in info: one DailyGold per day. Public fields take the reply's values.
 * is_today is read-only, and today is read and written through getToday and setToday, so a caller
 * can record the current day on each entry.
 */
package com.garrilix.common.bean.walk;

import java.util.List;

/** 首页签到：七天的奖励 */
public class SignInDataHomeBean {
    public List<DailyGold> daily_gold;

    public static class DailyGold {
        public int day;
        public int gold;
        /** 已签到 */
        public boolean is_signed;
        /** 签到后看激励视频的次数 */
        public int jlsp_num;
        /**
         * Public int that defaults to 0, and 0 is what it reads when the reply omits it.
         */
        public int itemType;
        /**
         * Gson fills this from the reply key is_today, and is_today() is the only way to read it.
         */
        private boolean is_today;
        /**
         * Stays 0 until setToday is called, unless the reply itself carries a today key.
         */
        private int today;

        public boolean is_today() {
            return is_today;
        }

        public int getToday() {
            return today;
        }

        /** 今天是第几天 */
        public void setToday(int today) {
            this.today = today;
        }
    }
}
