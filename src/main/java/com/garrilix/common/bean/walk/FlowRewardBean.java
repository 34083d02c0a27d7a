/*
 * Holds a reward as whole gold coins and a money amount as a double. Both are 0 unless set.
 */
package com.garrilix.common.bean.walk;

/** 领到的金币和红包 */
public class FlowRewardBean {
    public int gold;
    public double money;
}
