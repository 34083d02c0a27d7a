/*
 * Models the sign-in reply, which is only the gold won, sent as text.
 */
package com.garrilix.common.bean.qcjb;

/** 签到结果 */
public class SignInResultBean {
    public static class Result {
        public String gold;
    }
}
