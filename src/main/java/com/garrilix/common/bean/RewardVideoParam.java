/*
 * Mutable parameters whose string fields start empty rather than null and whose integers start at
 * 0.
 */
package com.garrilix.common.bean;

/** 激励视频参数 */
public class RewardVideoParam {
    public String taskId = "";
    public String did = "";
    public int type;
    public int position;
}
