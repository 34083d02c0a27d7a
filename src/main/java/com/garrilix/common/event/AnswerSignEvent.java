/*
 * Event that carries one int code, set when the event is created.
 */
package com.garrilix.common.event;

/** 答题首页签到激励视频完成 */
public class AnswerSignEvent {
    public final int code;

    public AnswerSignEvent(int code) {
        this.code = code;
    }
}
