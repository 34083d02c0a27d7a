/*
 * AnswerView shows msg in its status line after a verification error is reported, and the line is
 * cleared if msg is null.
 */
package com.garrilix.common.bean;

/** 验证异常上报的回执 */
public class YiDunVerifyErrorBean {
    private String msg;

    public String getMsg() {
        return msg;
    }
}
