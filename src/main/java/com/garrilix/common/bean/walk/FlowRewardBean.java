package com.garrilix.common.bean.walk;

/** 领到的金币 */
public class FlowRewardBean {
    public int gold;
}
