/*
 * Models the energy-purchase reply, which is the new lives count. The count is null when the reply
 * leaves it out.
 */
package com.garrilix.common.bean.qcjb;

/** 领能量结果 */
public class TakeLivesBean {
    public static class Result {
        public Integer lives;
    }
}
