/*
 * Lottery outcome with public fields; energy is a boxed Integer that can be null, while the other
 * counters default to 0.
 */
package com.garrilix.common.bean.ccy;

/** 抽奖结果：jp_pos 奖品位置 */
public class AnswerLotteryResultBean {
    public int jp_pos;
    public int is_double;
    public Integer energy;
    public JpData jp_data;
    public int cj_surplus_count;
    public int cj_cd_time;

    public static class JpData {
        public String gold;
        public String user_money;
        public String withdraw_tips;
    }
}
