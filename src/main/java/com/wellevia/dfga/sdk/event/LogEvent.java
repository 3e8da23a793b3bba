/*
 * Immutable value object that carries one report from ReportBase.process and is read by
 * EventDispatcher and EventValidator. Every field is set once in the constructor. The timestamp
 * records the moment of construction, which for ReportBase is when the worker thread processes the
 * report, not when it was queued.
 */
package com.wellevia.dfga.sdk.event;

/**
 * 一条待上报的日志事件, 由 ReportBase 生成
 */
public class LogEvent {

    private final int appId;
    private final String eventName;
    private final String reportType;
    private final String body;
    private final String extras;
    private final String url;
    private final int priority;
    private final int count;
    /**
     * Epoch milliseconds taken when the object is built; no constructor argument can override it.
     */
    private final long timestamp = System.currentTimeMillis();

    public LogEvent(int appId, String eventName, String reportType, String body, String extras,
                    String url, int priority, int count) {
        this.appId = appId;
        this.eventName = eventName;
        this.reportType = reportType;
        this.body = body;
        this.extras = extras;
        this.url = url;
        this.priority = priority;
        this.count = count;
    }

    public int getAppId() {
        return appId;
    }

    public String getEventName() {
        return eventName;
    }

    public String getReportType() {
        return reportType;
    }

    public String getBody() {
        return body;
    }

    public String getExtras() {
        return extras;
    }

    public String getUrl() {
        return url;
    }

    public int getPriority() {
        return priority;
    }

    public int getCount() {
        return count;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
