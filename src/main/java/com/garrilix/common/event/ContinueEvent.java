/*
 * Event that carries a video type and a position code. code() returns the same value as the code
 * field.
 */
package com.garrilix.common.event;

/** 激励视频完成：type 为视频类型，code 为位置码 */
public class ContinueEvent {
    public final int type;
    public final int code;

    public ContinueEvent(int type, int code) {
        this.type = type;
        this.code = code;
    }

    public int code() {
        return code;
    }
}
