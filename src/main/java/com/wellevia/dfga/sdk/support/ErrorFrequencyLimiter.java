/*
 * Counts repeated error calls keyed by their encoded parameters. A fixed delay after the first
 * count in a window, it groups the keys by method and taskId and reports each group whose total
 * exceeds a limit. count adds to the counts map inherited from ErrorCounter and schedules one
 * flush per window on a private single-thread scheduler. The flush sets the context and calls
 * flushCounts, which empties the map. count and reportCounts both lock the instance, so counting
 * waits while a flush runs.
 */
package com.wellevia.dfga.sdk.support;

import android.content.Context;
import android.text.TextUtils;

import com.wellevia.dfga.sdk.net.NetUtils;
import com.wellevia.dfga.sdk.utils.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ErrorFrequencyLimiter extends ErrorCounter {

    private static class SingletonHolder {
        /**
         * The singleton starts with a null context; reportCounts later sets it from the context
         * passed to count.
         */
        private static final ErrorFrequencyLimiter INSTANCE = new ErrorFrequencyLimiter(null);
    }

    // 计数窗口(秒): 窗口内首次计数时安排一次汇总
    private static final int FLUSH_DELAY = 60;

    private final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
    /**
     * Guarded by the instance lock. It is true from the first count until the scheduled flush
     * starts, so counts in between only increment.
     */
    private boolean flushScheduled;

    public ErrorFrequencyLimiter(Context context) {
        super(context);
    }

    public static ErrorFrequencyLimiter getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 记一次调用, params 须含 method 与 taskId
     */
    public synchronized void count(final Context context, Map<String, String> params) {
        // Calls whose params encode to the same string share one counter, so three such calls
        // leave that key at 3.
        String key = NetUtils.encodeParams(params);
        Integer old = counts.get(key);
        counts.put(key, old == null ? 1 : old + 1);
        if (flushScheduled) {
            return;
        }
        flushScheduled = true;
        scheduler.schedule(new Runnable() {
            @Override
            public void run() {
                reportCounts(context, counts);
            }
        }, FLUSH_DELAY, TimeUnit.SECONDS);
    }

    /**
     * 上报当前计数, 超限分组以 context 上报
     */
    private synchronized void reportCounts(Context context, Map<String, Integer> counts) {
        flushScheduled = false;
        // With no counts or no context nothing is sent. The flag is already cleared, so the next
        // count opens a new window.
        if (counts.isEmpty() || context == null) {
            return;
        }
        this.context = context.getApplicationContext();
        flushCounts();
    }

    private Map<String, String> buildEventParams(String key) {
        Map<String, String> params = new HashMap<>();
        List<String> keys = Arrays.asList(
                "accessType",
                "adid",
                "afid",
                "appId",
                "channel",
                "domain",
                "errorCode",
                "errorMessage",
                "eventKey",
                "gameServerName",
                "netDelay",
                "netErrorCode",
                "netLib",
                "netLibVersion",
                "responseCode",
                "taskVersion",
                "type",
                "url",
                "userId"
        );
        for (String name : keys) {
            putParam(params, key, name);
        }
        return params;
    }

    private void putParam(Map<String, String> params, String key, String name) {
        String value = NetUtils.getParam(key, name);
        if (!TextUtils.isEmpty(value)) {
            params.put(name, value);
        }
    }

    /**
     * The group key is method + "-" + taskId, read back from the encoded key. singletonList is
     * immutable, so a second key copies the list into an ArrayList before adding.
     */
    private ConcurrentHashMap<String, List<String>> groupByMethod() {
        ConcurrentHashMap<String, List<String>> methodErrorKeys = new ConcurrentHashMap<>();
        for (Map.Entry<String, Integer> entry : counts.entrySet()) {
            String key = entry.getKey();
            String methodKey = NetUtils.getParam(key, "method") + "-" +
                    NetUtils.getParam(key, "taskId");
            if (methodErrorKeys.containsKey(methodKey)) {
                List<String> originKeys = methodErrorKeys.get(methodKey);
                assert originKeys != null;
                List<String> list = new ArrayList<>(originKeys);
                list.add(key);
                methodErrorKeys.put(methodKey, list);
            } else {
                methodErrorKeys.put(methodKey, Collections.singletonList(key));
            }
        }
        return methodErrorKeys;
    }

    @Override
    public void flushCounts() {
        ConcurrentHashMap<String, List<String>> methodErrorKeys = groupByMethod();

        for (Map.Entry<String, List<String>> errorKeysEntry : methodErrorKeys.entrySet()) {
            String methodKey = errorKeysEntry.getKey();
            List<String> keys = errorKeysEntry.getValue();
            Logger.v("dfga monitor json methodKey = " + methodKey + ", keys = " + keys);
            Map<String, String> reportEvent = new HashMap<>();
            int totalCount = 0;
            int count = 0;
            for (String key : keys) {
                int keyCount = counts.get(key);
                totalCount += keyCount;
                // Each group gets at most 50 detail entries, p-1 to p-50, but every key still adds
                // to the total and is removed from counts.
                if (count < 50) { // 最多附带 50 条明细
                    Map<String, String> params = buildEventParams(key);
                    params.put("count", String.valueOf(keyCount));
                    reportEvent.put("p-" + (count + 1), NetUtils.encodeParams(params));
                }
                counts.remove(key);
                count++;
            }
            // Only groups with more than 25 calls are reported. Keys counted 10, 12 and 5 total 27
            // and go to reportOverLimit with p-1 to p-3, while a total of 25 is dropped.
            if (totalCount > 25) {
                Logger.e("dfga error invoked frequently, key = " + methodKey + ", count = " + totalCount);
                reportOverLimit(methodKey, totalCount, reportEvent);
            }
        }
        Logger.v("dfga monitor json size = " + counts.size());
        // Clears any entries still left after the per-group removals.
        if (counts.size() > 0) {
            counts.clear();
        }
    }
}
