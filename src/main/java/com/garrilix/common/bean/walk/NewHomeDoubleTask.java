package com.garrilix.common.bean.walk;

/**
 * Holds a title, a description and a url for a double-task row. All three start as null.
 */
public class NewHomeDoubleTask {
    public String title;
    public String desc;
    public String url;
}
