/*
 * One integer amount, 0 until set.
 */
package com.garrilix.common.bean;

/** 领到的金币 */
public class GoldBean {
    public int gold;
}
