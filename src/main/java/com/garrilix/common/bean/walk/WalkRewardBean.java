/*
 * Models the reward reply shared by the walk take, sign and red-packet calls. Each int or double
 * reads 0 when absent.
 */
package com.garrilix.common.bean.walk;

/** 领奖结果：本次金币和红包，以及领后的余额 */
public class WalkRewardBean {
    public int gold;
    public double money;
    public int user_gold;
    public double user_money;
}
