/*
 * Read-only login pair; with no setters, its values come only from how the object is built.
 */
package com.garrilix.common.bean;

/** 登录结果 */
public class UserBean {
    private String user_id;
    private String token;

    public String getUser_id() {
        return user_id;
    }

    public String getToken() {
        return token;
    }
}
