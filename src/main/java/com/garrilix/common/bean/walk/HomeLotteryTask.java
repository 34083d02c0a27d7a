/*
 * Holds a title, a description and a url for a lottery task. All three start as null.
 */
package com.garrilix.common.bean.walk;

public class HomeLotteryTask {
    public String title;
    public String desc;
    public String url;
}
