/*
 * Models the wallet/withdraw reply: the amount taken out and the balance left, both kept as text.
 * Both fields can only be read.
 */
package com.garrilix.common.bean.tx;

/** 提现结果：提现金额和剩余余额 */
public class UserWithdrawResultBean {
    private String money;
    private String balance;

    public String getMoney() {
        return money;
    }

    public String getBalance() {
        return balance;
    }
}
