/*
 * broadcastList can be null as well as empty; each entry pairs a nickname with content text.
 */
package com.garrilix.common.bean.qcjb;

import java.util.List;

/** 播报 */
public class AnswerRollingBean {
    public static class Result {
        public List<Broadcast> broadcastList;
    }

    public static class Broadcast {
        public String nickname;
        public String content;
    }
}
