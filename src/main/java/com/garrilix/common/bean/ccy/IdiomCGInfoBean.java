/*
 * IdiomLevel adds nothing to GkItem; QuestionIdiomBean.CgInfo.gkList holds this type.
 */
package com.garrilix.common.bean.ccy;

/** 闯关信息：关卡 */
public class IdiomCGInfoBean {
    public static class IdiomLevel extends QuestionIdiomBean.GkItem {
    }
}
