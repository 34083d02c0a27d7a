/*
 * The static constants are the position codes that requests and events use to tell their sources
 * apart. Instances carry show, name, type and extra, fixed at construction. These match
 * BottomADParam's fields with a type code added.
 */
package com.garrilix.common.event;

/** 事件位置码；也作为 EventBus 事件发出 */
public class EventCodes {
    /** 首页任务列表 */
    public static final int HOME_LIST = 2001;
    /** 手气红包 */
    public static final int SQHB_TYPE = 2002;
    /** 微信登录页发起的授权 */
    public static final int WECHAT = 1101;
    /** 提现页绑定微信发起的授权 */
    public static final int WECHAT_BIND_CODE = 1102;
    /** 答题首页高级签到 */
    public static final int ANSWER_SIGN = 1001;
    /** 看视频领能量 */
    public static final int ADD_LIVES = 1002;
    /** 钱包绑定微信、短信认证 */
    public static final int WX_BIND_POSITION = 1003;
    /** 钱包提现激励视频 */
    public static final int WITHDRAW_AD = 1004;
    /** 千关闯关签到 */
    public static final int SIGN_IN = 1007;
    /** 看视频过关 */
    public static final int AD_PASS = 1005;
    /** 看视频拆闯关红包 */
    public static final int RED_PACK_OPEN = 1006;
    /**
     * These two aliases hold the same values as AD_PASS (1005) and RED_PACK_OPEN (1006). A switch
     * cannot list both an alias and its original as cases, because the labels would duplicate.
     */
    public static final int AD_PASS_VIDEO = AD_PASS;
    public static final int LUCKY_PACK_VIDEO = RED_PACK_OPEN;
    /** 刷新闯关页 */
    public static final int REFRESH_ANSWER = 1008;

    public final boolean show;
    public final String name;
    public final int type;
    public final String extra;

    /**
     * type is meant to hold one of the codes above, but nothing checks it.
     */
    public EventCodes(boolean show, String name, int type, String extra) {
        this.show = show;
        this.name = name;
        this.type = type;
        this.extra = extra;
    }
}
