package com.garrilix.common.bean.walk;

/** 首页顶部的位置任务：lmkhb 红包、zfblxj 支付宝现金、gold 金币 */
public class MainHeaderTaskBean {
    public int task_id;
    public String type;
    public String name;
    /** 冷却秒数，大于 1 时冷却中 */
    public int times;
    /** 今日剩余次数 */
    public int remain_num;
}
