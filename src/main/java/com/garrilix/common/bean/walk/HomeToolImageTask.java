package com.garrilix.common.bean.walk;

/**
 * Holds a title, a description and a url for a tool image task. All start as null.
 */
public class HomeToolImageTask {
    public String title;
    public String desc;
    public String url;
}
