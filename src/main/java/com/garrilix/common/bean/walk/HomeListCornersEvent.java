/*
 * Event that carries one boolean, fixed when the event is created.
 */
package com.garrilix.common.bean.walk;

public class HomeListCornersEvent {
    public final boolean value;

    public HomeListCornersEvent(boolean value) {
        this.value = value;
    }
}
