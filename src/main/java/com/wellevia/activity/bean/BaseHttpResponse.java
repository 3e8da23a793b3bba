/*
 * Generic answer envelope; callers pick T, such as Object when only code matters.
 */
package com.wellevia.activity.bean;

/**
 * 活动服务器的通用返回: code 0 为成功, result 为数据
 */
public class BaseHttpResponse<T> {

    private int code;
    private String message;
    private T result;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getResult() {
        return result;
    }
}
