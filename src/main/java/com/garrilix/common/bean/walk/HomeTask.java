/*
 * Models the home task list, nested as data.list. Each entry has an id, display text, a url, a
 * gold reward, and counters for progress and cooldown. The int fields read 0 when the reply omits
 * them.
 */
package com.garrilix.common.bean.walk;

import java.util.List;

/** 首页任务列表 */
public class HomeTask {
    public DataBean data;

    public static class DataBean {
        public List<ListBean> list;

        public static class ListBean {
            public int id;
            public String title;
            public String desc;
            public String url;
            public int gold;
            /** 完成一次需要的数量 */
            public int need_num;
            /** 冷却秒数 */
            public int countdown;
        }
    }
}
