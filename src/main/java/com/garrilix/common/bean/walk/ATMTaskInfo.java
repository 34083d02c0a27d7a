/*
 * Holds a title, a description and a url. All three are public and null until set.
 */
package com.garrilix.common.bean.walk;

public class ATMTaskInfo {
    public String title;
    public String desc;
    public String url;
}
