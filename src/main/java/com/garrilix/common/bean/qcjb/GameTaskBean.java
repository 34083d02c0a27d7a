/*
 * Models the game task list and the reply to taking one task's reward. The reward is text in both
 * places, and status follows the codes noted on TaskItemBean.
 */
package com.garrilix.common.bean.qcjb;

import java.util.List;

/** 游戏任务 */
public class GameTaskBean {
    public static class Result {
        public List<TaskItemBean> taskList;

        /**
         * Gson does not run this constructor when it parses a reply, because there is no
         * no-argument one. In that case taskList comes only from the JSON field.
         */
        public Result(List<TaskItemBean> taskList) {
            this.taskList = taskList;
        }

        /** status：0 未完成，1 可领取，2 已领取 */
        public static class TaskItemBean {
            public Integer id;
            public Integer type;
            public Integer status;
            public String title;
            public String progress;
            public String red;
        }
    }

    public static class TakeResult {
        public String red;
    }
}
