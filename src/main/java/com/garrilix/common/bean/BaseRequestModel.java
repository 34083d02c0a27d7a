/*
 * AnswerQYViewModel posts new empty instances, with msg null, only to signal an outcome.
 */
package com.garrilix.common.bean;

/** 只关心成败的请求结果 */
public class BaseRequestModel {
    public String msg;
}
