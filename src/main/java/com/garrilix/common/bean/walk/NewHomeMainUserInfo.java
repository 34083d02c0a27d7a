/*
 * Models the top of the walk home screen. data holds the reply fields, while taskBeanList and
 * stepSum sit beside it on the outer object. The private flags are read through accessors.
 * showGuideLmk also has a setter, so a caller can change it after parsing.
 */
package com.garrilix.common.bean.walk;

import java.util.List;

/** 走路首页顶部：用户信息、位置任务、步数 */
public class NewHomeMainUserInfo {
    public NewHomeMainUserInfoDataBean data;
    public List<MainHeaderTaskBean> taskBeanList;
    public int stepSum;

    public static class NewHomeMainUserInfoDataBean {
        /** 意见反馈地址 */
        public String kf_url;
        /** 悬浮红包图标 */
        public String pfhb_icon;
        /** 千元通道图标 */
        public String cgpfrk_icon;
        /**
         * Set only by Gson from the reply and read-only afterwards. It is false when the reply
         * leaves it out.
         */
        private boolean baiyuan_guide;
        /** 步数奖励冷却秒数，不大于 1 可领 */
        public int yundong_red_time;
        public int gold;
        /**
         * Unlike baiyuan_guide, this flag can be written after parsing through setShowGuideLmk.
         */
        private boolean showGuideLmk;
        public JumpAppDataBean jump_app_data;
        /** 红包余额（元） */
        public double xjhb_money;
        /** 签到奖励（元） */
        public String sign_hot;
        /** 手气红包剩余秒数 */
        public int sqhb_residuetime;
        /** 今日手气红包已领完 */
        public boolean sqhb_done;

        public boolean isBaiyuan_guide() {
            return baiyuan_guide;
        }

        public boolean isShowGuideLmk() {
            return showGuideLmk;
        }

        /**
         * Overwrites whatever the reply sent, so later reads of isShowGuideLmk see the caller's
         * value.
         */
        public void setShowGuideLmk(boolean showGuideLmk) {
            this.showGuideLmk = showGuideLmk;
        }
    }
}
