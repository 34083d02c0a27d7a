/*
 * The view models build the submitted answer from idiom alone.
 */
package com.garrilix.common.bean.ccy;

import java.util.List;

/** 一道题：成语格子和答案字 */
public class QuestionsBean {
    public String id;
    public int question_num;
    public List<IdiomCharsBean> idiom;
    public List<String> answer_str;
}
