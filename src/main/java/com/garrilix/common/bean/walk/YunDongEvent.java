/*
 * Asks for a walk reward. position takes one of the three constants, and adFlag is fixed at
 * creation.
 */
package com.garrilix.common.bean.walk;

/** 领运动奖励：位置任务或步数奖励 */
public class YunDongEvent {
    public static final int POSITION_STEP = 1;
    public static final int POSITION_RED = 2;
    public static final int POSITION_MONEY_RED = 3;

    public final String taskId;
    /** 先看激励视频 */
    public final boolean adFlag;
    public final int position;

    public YunDongEvent(String taskId, boolean adFlag, int position) {
        this.taskId = taskId;
        this.adFlag = adFlag;
        this.position = position;
    }
}
