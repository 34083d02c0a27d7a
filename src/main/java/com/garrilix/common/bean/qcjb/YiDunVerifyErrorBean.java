package com.garrilix.common.bean.qcjb;

/** 易盾验证码失败：captcha_verify_out 为超过次数 */
public class YiDunVerifyErrorBean {
    /**
     * Models a failed captcha reply. It holds a flag and the text to show once the user runs out
     * of attempts.
     */
    public static class Result {
        public Boolean captcha_verify_out;
        public String captcha_verify_out_text;
    }
}
