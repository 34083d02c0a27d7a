/*
 * Data for the exit request of both challenge view models, nested as outres and then tip_obj.
 */
package com.garrilix.common.bean.qcjb;

/** 退出挽留 */
public class AnswerBackBean {
    public Outres outres;

    public static class Outres {
        public int is_show;
        public String title;
        public String action;
        public TipObj tip_obj;
    }

    public static class TipObj {
        public String date;
    }
}
