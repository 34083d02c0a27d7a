/*
 * A single boolean verification result, false unless set.
 */
package com.garrilix.common.bean;

/** 安全验证结果 */
public class YiDunVerifyBean {
    private boolean result;

    public boolean isResult() {
        return result;
    }
}
