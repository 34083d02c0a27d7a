/*
 * Carries the outcome of the phone check as one boolean, fixed when created.
 */
package com.garrilix.common.bean.walk;

/** 手机号短信认证结束 */
public class UserVerityEvent {
    private final boolean success;

    public UserVerityEvent(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
