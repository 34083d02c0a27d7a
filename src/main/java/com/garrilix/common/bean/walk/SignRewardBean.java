/*
 * Holds a reward of whole gold coins, 0 unless set.
 */
package com.garrilix.common.bean.walk;

/** 领到的金币 */
public class SignRewardBean {
    public int gold;
}
