/*
 * One integer energy count, 0 by default.
 */
package com.garrilix.common.bean.ccy;

/** 能量 */
public class LiveBean {
    public int lives;
}
