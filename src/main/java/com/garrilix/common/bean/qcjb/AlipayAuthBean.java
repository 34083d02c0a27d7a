/*
 * Only the nested Result carries data, a single auth string.
 */
package com.garrilix.common.bean.qcjb;

/** 支付宝授权参数 */
public class AlipayAuthBean {
    public static class Result {
        public String auth_str;
    }
}
