package com.garrilix.common.event;

/** 激励视频等事件的位置码 */
public class EventCodes {
    public static final int ANSWER_SIGN = 1001;
    public static final int ADD_LIVES = 1002;
}
