/*
 * Holds the server config, with getters named after its snake_case fields, so is_review is read
 * through isIs_review. is_review starts true, so the app stays in review mode until a config that
 * sets it false is in use. The other flags start false, step_reward_ad starts at 0 and the objects
 * start null. Only some fields have setters; the rest cannot be changed through this class's
 * methods.
 */
package com.garrilix.common.bean;

import com.vector.update_app.UpdateAppBean;

/** 服务端下发的应用配置 */
public class AppConfigBean {
    /** 审核模式：只展示工具页 */
    private boolean is_review = true;
    /**
     * Read by App.isAdFree, and so also by App.isVip.
     */
    private boolean is_ad_free;
    /** RTA 用户：首页展示 1 元提现目标 */
    private boolean is_rta_target;
    /** RTA 1 元提现已完成 */
    private boolean rta_is_tx;
    /** 答题播报开启 */
    private boolean is_rolling;
    /** 提现前先绑定支付宝 */
    private boolean is_show_zfb_sign_in;
    /** 步数奖励看激励视频：1 看 */
    private int step_reward_ad;
    /** 新版本公告 */
    private UpdateAppBean update;
    /** 微信登录页可跳过 */
    private boolean jump_wx_login;
    private String protocol_url;
    private String conceal_url;
    /**
     * Null unless set, and there is no setter.
     */
    private UserData userData;

    /**
     * Read by App.isReviewMode.
     */
    public boolean isIs_review() {
        return is_review;
    }

    public void setIs_review(boolean is_review) {
        this.is_review = is_review;
    }

    public boolean isIs_ad_free() {
        return is_ad_free;
    }

    public void setIs_ad_free(boolean is_ad_free) {
        this.is_ad_free = is_ad_free;
    }

    public boolean isIs_rta_target() {
        return is_rta_target;
    }

    public boolean isRta_is_tx() {
        return rta_is_tx;
    }

    public void setRta_is_tx(boolean rta_is_tx) {
        this.rta_is_tx = rta_is_tx;
    }

    /**
     * Read by App.isRollingEnabled; it has no setter.
     */
    public boolean isIs_rolling() {
        return is_rolling;
    }

    public void setIs_rta_target(boolean is_rta_target) {
        this.is_rta_target = is_rta_target;
    }

    public boolean isIs_show_zfb_sign_in() {
        return is_show_zfb_sign_in;
    }

    public void setIs_show_zfb_sign_in(boolean is_show_zfb_sign_in) {
        this.is_show_zfb_sign_in = is_show_zfb_sign_in;
    }

    public int getStep_reward_ad() {
        return step_reward_ad;
    }

    public UpdateAppBean getUpdate() {
        return update;
    }

    public boolean isJump_wx_login() {
        return jump_wx_login;
    }

    public String getProtocol_url() {
        return protocol_url;
    }

    public String getConceal_url() {
        return conceal_url;
    }

    public UserData getUserData() {
        return userData;
    }

    /** 用户数据：登录页展示的金额，是否已绑定微信 */
    public static class UserData {
        private String money;
        private boolean bind_wx;

        public String getMoney() {
            return money;
        }

        /**
         * Uses a get prefix rather than is, unlike the outer class's boolean getters.
         */
        public boolean getBind_wx() {
            return bind_wx;
        }

        public void setBind_wx(boolean bind_wx) {
            this.bind_wx = bind_wx;
        }
    }
}
