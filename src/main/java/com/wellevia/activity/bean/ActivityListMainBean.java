/*
 * Holds the parsed activity list answer; each entry of result wraps one ActivityInfoBean carrying
 * a url.
 */
package com.wellevia.activity.bean;

import java.util.List;

/**
 * 活动列表返回: code 0 为成功, result 为各类型的活动
 */
public class ActivityListMainBean {

    /**
     * No setter or constructor assigns these fields, so they stay at their defaults (0 and null)
     * unless set reflectively.
     */
    private int code;
    private String message;
    private List<ActivityByTypeBean> result;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<ActivityByTypeBean> getResult() {
        return result;
    }

    public static class ActivityByTypeBean {
        private ActivityInfoBean activityInfo;

        public ActivityInfoBean getActivityInfo() {
            return activityInfo;
        }
    }

    public static class ActivityInfoBean {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
