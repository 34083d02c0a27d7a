package com.garrilix.common.bean.walk;

/**
 * Holds a title, a description and a url for a category heading. They stay null until set.
 */
public class HomeTaskCategoryTitle {
    public String title;
    public String desc;
    public String url;
}
