/*
 * Carries a WeChat authorization code from the authorization step to the screen that asked for it.
 * Both values are fixed at construction.
 */
package com.garrilix.common.bean.walk;

/** 微信授权码到达：code 为授权码，position 为发起授权的位置 */
public class BindWXEvent {
    private final String code;
    private final String position;

    public BindWXEvent(String code, String position) {
        this.code = code;
        this.position = position;
    }

    public String getCode() {
        return code;
    }

    public String getPosition() {
        return position;
    }
}
