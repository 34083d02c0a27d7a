package com.garrilix.common.bean.walk;

/** 首页提现信息 */
public class HomeWithdrawMoneyInfo {
    /**
     * Models the walk/withdrawInfo reply: money as a double, gold as an int, and a tips text.
     */
    public double money;
    public int gold;
    public String tips;
}
