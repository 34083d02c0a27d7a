/*
 * Models the reply of wechat/login and wechat/token. Gson fills the private fields, and getters
 * expose most of them. wechatBind takes openid and access_token from here, so a caller binding an
 * account must read both from the token reply first.
 */
package com.garrilix.common.bean.tx;

/** 微信授权结果：openid、昵称、头像；登录时还带回用户 id 和 token */
public class WechatBean {
    private String openid;
    private String access_token;
    private String nickname;
    private String headimgurl;
    private String user_id;
    private String token;

    public String getOpenid() {
        return openid;
    }

    public String getAccess_token() {
        return access_token;
    }

    public String getNickname() {
        return nickname;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getToken() {
        return token;
    }
}
