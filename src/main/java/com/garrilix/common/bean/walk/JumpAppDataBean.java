package com.garrilix.common.bean.walk;

/** 首页推广的应用 */
public class JumpAppDataBean {
    /**
     * Describes a promoted app: its logo, text, download link and package name. Per-store online
     * flags sit beside them, and each flag is false when absent.
     */
    public String logo;
    public String desc;
    public String btn_text;
    public String down_link;
    public String pkg_name;
    public int yd_app_id;
    public boolean online_xiaomi;
    public boolean online_huawei;
    public boolean online_oppo;
    public boolean online_vivo;
}
