/*
 * Holds three values fixed at construction: whether a bottom ad shows in a dialog, a name and an
 * extra string.
 */
package com.garrilix.common.bean.qcjb;

/** 弹窗底部广告参数 */
public class BottomADParam {
    public final boolean show;
    public final String name;
    public final String extra;

    public BottomADParam(boolean show, String name, String extra) {
        this.show = show;
        this.name = name;
        this.extra = extra;
    }
}
