/*
 * Holds a title, a description and a url for a single-image task. Each field is public and
 * mutable.
 */
package com.garrilix.common.bean.walk;

public class HomeSingleImageTask {
    public String title;
    public String desc;
    public String url;
}
