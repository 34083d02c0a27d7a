/*
 * Answer outcome posted by both challenge view models; its rate and video fields repeat names
 * found on QuestionIdiomBean.
 */
package com.garrilix.common.bean.ccy;

/** 答题结果 */
public class AnswerResultBean {
    public boolean isFinishCg;
    public int withdraw_rate_start;
    public int withdraw_rate_end;
    public int level_rate_start;
    public int level_rate_end;
    public boolean isQuestion_red_record;
    public int level_video_switch;
}
