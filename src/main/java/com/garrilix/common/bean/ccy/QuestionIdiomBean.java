/*
 * Payload of the idiom question request: the question, challenge progress in cgInfo and energy in
 * live, plus rate and video fields that also appear on AnswerResultBean. The view models build the
 * submitted answer from questions.idiom, so a null question or idiom list yields an empty answer.
 * Numbers default to 0 and nested objects to null.
 */
package com.garrilix.common.bean.ccy;

import java.util.List;

/** 千关闯关：当前题目、闯关信息、能量 */
public class QuestionIdiomBean {
    public QuestionsBean questions;
    public CgInfo cgInfo;
    public Live live;
    public int level_rate_start;
    public int level_rate_end;
    public boolean isQuestion_red_record;
    public int level_video_switch;
    public int withdraw_rate_start;
    public int withdraw_rate_end;

    public static class Live {
        public int lives;
        public int next_live_time;
    }

    public static class CgInfo {
        public int remainingTime;
        public int partTime;
        public int partTimeMax;
        public int fastNum;
        public int isSign;
        public int distanceGk;
        public int cgNum;
        public String cashMoney;
        public int cj_surplus_count;
        public int cj_cd_time;
        public int sjjsb_time;
        public AdReward adReward;
        public List<IdiomCGInfoBean.IdiomLevel> gkList;
    }

    public static class AdReward {
        public int cgLookSkipDayNum;
        public int cgLookSkipCd;
        public int gqNum;
    }

    /**
     * Base class of IdiomCGInfoBean.IdiomLevel.
     */
    public static class GkItem {
        public String withdraMsg;
        public int gkStatus;
        public int gkNum;
        public int currentGk;
    }
}
