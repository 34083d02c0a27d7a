/*
 * Plain holder of three public strings: title, description and URL.
 */
package com.garrilix.common.bean.walk;

public class NewHomeSingleTask {
    public String title;
    public String desc;
    public String url;
}
