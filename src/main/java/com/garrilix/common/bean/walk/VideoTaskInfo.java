/*
 * Models a video task reply nested under data: the gold reward, the wait in seconds and a
 * remaining count.
 */
package com.garrilix.common.bean.walk;

/** 看视频任务 */
public class VideoTaskInfo {
    public Data data;

    public static class Data {
        public int gold;
        /** 下次可看的剩余秒数 */
        public int remain_time;
        public int remain_num;
    }
}
