/*
 * Base for call counters keyed by a parameter string and held in a concurrent map, which
 * subclasses fill and then empty in flushCounts.
 */
package com.wellevia.dfga.sdk.support;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 调用计数: 参数串 -> 次数; 子类在 flushCounts 中汇总上报并清空
 */
public abstract class ErrorCounter {

    protected final ConcurrentHashMap<String, Integer> counts = new ConcurrentHashMap<>();
    protected Context context;

    public ErrorCounter(Context context) {
        this.context = context;
    }

    public abstract void flushCounts();

    /**
     * 超限分组以 "2005" 错误上报: 信息为分组 key, extras 带各条明细与总次数
     */
    protected void reportOverLimit(String methodKey, int totalCount, Map<String, String> reportEvent) {
        // Writes the total into the caller's map, then passes that map to
        // ExceptionReporter.reportMessage with methodKey as the message.
        reportEvent.put("count", String.valueOf(totalCount));
        ExceptionReporter.reportMessage(context, methodKey, reportEvent);
    }
}
