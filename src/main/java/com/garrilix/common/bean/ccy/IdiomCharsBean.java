/*
 * Each grid is a mutable cell; the view models join the grids' idiom text in list order.
 */
package com.garrilix.common.bean.ccy;

import java.util.List;

/** 一个成语的格子 */
public class IdiomCharsBean {
    public List<GridsBean> grids;

    public static class GridsBean {
        public int id;
        public boolean isSpace;
        /**
         * Null counts as empty when the answer is built.
         */
        public String idiom;
        public boolean isComplete;
        public boolean isSelect;
        public boolean isShowAnim;
        public String rightKey;
    }
}
