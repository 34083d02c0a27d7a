package com.garrilix.common.bean.qcjb;

/** 提现申请结果 */
public class WithdrawResultBean {
    /**
     * Models the withdraw reply: the amount paid out as text, and a title and body for the tips
     * shown afterwards.
     */
    public static class Result {
        public String money;
        public String withdraw_tips_title;
        public String withdraw_tips;
    }
}
