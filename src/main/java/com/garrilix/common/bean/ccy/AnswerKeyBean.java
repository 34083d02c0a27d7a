package com.garrilix.common.bean.ccy;

/** 答案按键 */
public class AnswerKeyBean {
    public final String content;
    public boolean isHide;

    public AnswerKeyBean(String content) {
        this.content = content;
    }
}
