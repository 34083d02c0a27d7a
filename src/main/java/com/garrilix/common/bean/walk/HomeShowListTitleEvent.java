/*
 * Event that carries one boolean, value, which the sender fixes at construction.
 */
package com.garrilix.common.bean.walk;

public class HomeShowListTitleEvent {
    public final boolean value;

    public HomeShowListTitleEvent(boolean value) {
        this.value = value;
    }
}
