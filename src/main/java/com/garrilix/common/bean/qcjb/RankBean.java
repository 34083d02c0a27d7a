/*
 * Models the answer/rank reply. It has a level list and a gold list, plus the caller's own entry
 * for each list. Every value except rank arrives as a string.
 */
package com.garrilix.common.bean.qcjb;

import java.util.List;

/** 排行榜 */
public class RankBean {
    public static class Result {
        public List<RankItemBean> level_list;
        public List<RankItemBean> gold_list;
        public RankItemBean level_user_rank;
        public RankItemBean user_gold_rank;

        public static class RankItemBean {
            public String pic;
            public String uname;
            public String guan;
            public String gold;
            public Integer rank;
        }
    }
}
