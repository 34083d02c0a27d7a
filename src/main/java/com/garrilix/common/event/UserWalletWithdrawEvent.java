/*
 * Event that carries one int type, fixed at construction.
 */
package com.garrilix.common.event;

/** 钱包提现激励视频看完 */
public class UserWalletWithdrawEvent {
    public final int type;

    public UserWalletWithdrawEvent(int type) {
        this.type = type;
    }
}
