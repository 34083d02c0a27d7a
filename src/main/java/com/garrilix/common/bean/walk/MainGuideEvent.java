package com.garrilix.common.bean.walk;

/** 首页主引导 */
public class MainGuideEvent {
    /**
     * Event carrying an int type and a from string, both fixed at construction.
     */
    public final int type;
    public final String from;

    public MainGuideEvent(int type, String from) {
        this.type = type;
        this.from = from;
    }
}
