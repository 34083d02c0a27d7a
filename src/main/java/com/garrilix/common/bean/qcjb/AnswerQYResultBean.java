/*
 * Only Result carries data; bm_cg_status is snake case, unlike bmCgStatus in AnswerHomeBean.
 */
package com.garrilix.common.bean.qcjb;

/** 千元挑战结果：2 未完成，5 完成待提现 */
public class AnswerQYResultBean {
    public static class Result {
        public Integer bm_cg_status;
        public Integer cgNum;
        public String money;
    }
}
