/*
 * Models the wallet/info reply: the balance, the WeChat binding with its openid and nickname, and
 * the list of withdraw tiers. Gson fills every field through reflection, and the class offers only
 * getters, so callers cannot change a parsed wallet. The primitive booleans read false when the
 * reply leaves them out. The strings and the list read null in that case.
 */
package com.garrilix.common.bean.tx;

import java.util.List;

/** 钱包：余额、微信绑定状态和提现档位 */
public class UserWalletBean {
    private String money;
    private boolean bind_wx;
    private String openid;
    private String nickname;
    /**
     * Null rather than empty when the reply has no withdraw_list, so callers must check before
     * iterating.
     */
    private List<WithdrawItem> withdraw_list;

    public String getMoney() {
        return money;
    }

    public boolean isBind_wx() {
        return bind_wx;
    }

    public String getOpenid() {
        return openid;
    }

    public String getNickname() {
        return nickname;
    }

    public List<WithdrawItem> getWithdraw_list() {
        return withdraw_list;
    }

    /** 提现档位：need_verify 为先过安全验证，done 为仅一次的档位已提现 */
    public static class WithdrawItem {
        /**
         * The id and price are the values userWithdraw sends back as withdraw_id and price.
         */
        private String id;
        private String price;
        private boolean need_verify;
        private boolean done;

        public String getId() {
            return id;
        }

        public String getPrice() {
            return price;
        }

        public boolean isNeed_verify() {
            return need_verify;
        }

        public boolean isDone() {
            return done;
        }
    }
}
