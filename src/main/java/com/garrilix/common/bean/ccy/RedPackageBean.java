/*
 * Both amounts are strings; both challenge view models post this on a red pack success.
 */
package com.garrilix.common.bean.ccy;

/** 阶段红包 */
public class RedPackageBean {
    public String money;
    public String user_money;
}
