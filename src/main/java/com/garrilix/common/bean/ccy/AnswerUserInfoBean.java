/*
 * Wraps energy in QuestionIdiomBean.Live and arrives through the user info requests of both
 * challenge view models.
 */
package com.garrilix.common.bean.ccy;

/** 用户能量 */
public class AnswerUserInfoBean {
    public QuestionIdiomBean.Live live;
}
