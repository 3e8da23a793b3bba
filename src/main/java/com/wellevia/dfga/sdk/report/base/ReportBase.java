/*
 * Base for a single report. A RequestQueue worker thread calls process, which asks the subclass
 * for the report type, body, serialized extras and url. process wraps these with the app id, key,
 * priority and count into a LogEvent and passes it to the subclass's handleEvent. reportNetCorrect
 * lets subclasses send such an event straight through EventDispatcher.
 */
package com.wellevia.dfga.sdk.report.base;

import android.content.Context;

import com.wellevia.dfga.sdk.dispatch.EventDispatcher;
import com.wellevia.dfga.sdk.event.LogEvent;

/**
 * 一次上报: 在请求队列的工作线程上转成 LogEvent 后交给 handleEvent
 */
public abstract class ReportBase {

    protected Context context;
    private final int appId;
    private final String eventKey;
    private int priority;
    /**
     * One occurrence unless a subclass calls setCount.
     */
    private int count = 1;
    // 队列标签, 如 "tag_request"
    private String tag;

    public ReportBase(Context context, int appId, String eventKey, int priority) {
        this.context = context;
        this.appId = appId;
        this.eventKey = eventKey;
        this.priority = priority;
    }

    protected abstract String getReportType();

    protected abstract String buildBody(int reportLevel);

    protected abstract String serializeExtras();

    protected abstract String getUrl();

    protected abstract void handleEvent(LogEvent event);

    /**
     * 由请求队列调用; 上报级别即优先级
     */
    public void process() {
        // The priority is also passed to buildBody as the report level, so a setPriority call made
        // before process changes both.
        handleEvent(new LogEvent(appId, eventKey, getReportType(), buildBody(priority),
                serializeExtras(), getUrl(), priority, count));
    }

    /**
     * 网络成功事件与其他事件一样交给分发器上传
     */
    protected void reportNetCorrect(LogEvent event) {
        // Runs the HTTP request synchronously on the current thread, normally the queue's worker.
        EventDispatcher.getInstance().dispatch(context, event);
    }

    public ReportBase setTag(String tag) {
        this.tag = tag;
        return this;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    protected void setCount(int count) {
        this.count = count;
    }
}
