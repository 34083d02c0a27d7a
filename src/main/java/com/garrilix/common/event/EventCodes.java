package com.garrilix.common.event;

/** 事件与授权位置的编号 */
public class EventCodes {
    /** 微信登录页发起的授权 */
    public static final int WECHAT = 1001;
    /** 提现页绑定微信发起的授权 */
    public static final int WECHAT_BIND_CODE = 1002;
}
