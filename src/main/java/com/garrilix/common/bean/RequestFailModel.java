/*
 * Immutable error pair handed to the failure callbacks of the view models; UserWalletViewModel
 * shows errMsg as a toast and uses it as the captcha error text.
 */
package com.garrilix.common.bean;

/** 请求失败：服务端的错误码和提示，网络错误时 code 为 -1 */
public class RequestFailModel {
    private int code;
    private String errMsg;

    public RequestFailModel(int code, String errMsg) {
        this.code = code;
        this.errMsg = errMsg;
    }

    public int getCode() {
        return code;
    }

    public String getErrMsg() {
        return errMsg;
    }
}
