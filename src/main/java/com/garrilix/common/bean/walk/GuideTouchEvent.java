package com.garrilix.common.bean.walk;

/** 引导层上的点击，交给被引导的控件：1 步数奖励，2 金币提现，3 红包位置，4 红包提现 */
public class GuideTouchEvent {
    public final int position;

    public GuideTouchEvent(int position) {
        this.position = position;
    }
}
