package com.garrilix.common.bean.qcjb;

/** 易盾验证码校验结果 */
public class YiDunVerifyBean {
    /**
     * Models a captcha check reply. result stays null, not false, when the reply omits it.
     */
    public static class Result {
        public Boolean result;
    }
}
