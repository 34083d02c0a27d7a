/*
 * Models the result of the walk withdraw calls. The calendar flag can only be read and is false
 * when absent.
 */
package com.garrilix.common.bean.walk;

/** 提现结果：payType 2 支付宝，其他微信 */
public class WithdrawResult {
    public int payType;
    public String money;
    private boolean showCalendarRemind;

    public boolean isShowCalendarRemind() {
        return showCalendarRemind;
    }
}
