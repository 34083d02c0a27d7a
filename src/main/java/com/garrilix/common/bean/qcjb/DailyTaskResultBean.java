/*
 * Models the idiom/dailyTask reply. Result adds nothing, so the dated qyDailyTask call gets the
 * same shape under a type of its own.
 */
package com.garrilix.common.bean.qcjb;

/** 每日任务：cgrwtx 提现任务进度 */
public class DailyTaskResultBean {
    public Cgrwtx cgrwtx;

    public static class Cgrwtx {
        public Integer finish_num;
        public Integer need_num;
        public boolean is_tx;
    }

    public static class Result extends DailyTaskResultBean {
    }
}
