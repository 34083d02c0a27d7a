/*
 * Reports that the home guide started or ended at a given position. The status enum tells the two
 * apart.
 */
package com.garrilix.common.bean.walk;

/** 首页引导的开始和结束 */
public class HomeGuideEvent {
    public enum Status { START, END }

    public final int position;
    public final Status status;

    public HomeGuideEvent(int position, Status status) {
        this.position = position;
        this.status = status;
    }
}
