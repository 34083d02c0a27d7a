/*
 * Holds a title, a description and a url for an image task. Each is null until set.
 */
package com.garrilix.common.bean.walk;

public class HomeImageTask {
    public String title;
    public String desc;
    public String url;
}
