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

/**
 * Groups counted error keys by method and taskId, and reports a group only when its summed count
 * exceeds 25.
 */
public class ErrorFrequencyLimiter extends ErrorCounter {

    private static class SingletonHolder {
        private static final ErrorFrequencyLimiter INSTANCE = new ErrorFrequencyLimiter(null);
    }

    public ErrorFrequencyLimiter(Context context) {
        super(context);
    }

    /**
     * Copies only the listed parameters that are present and non-empty in the key; anything else
     * in the key is dropped.
     */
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
        for (String k : keys) {
            putParam(params, key, k);
        }
        return params;
    }

    private void putParam(Map<String, String> map, String key, String k) {
        String ret = NetUtils.getParam(key, k);
        if (!TextUtils.isEmpty(ret)) {
            map.put(k, ret);
        }
    }

    private ConcurrentHashMap<String, List<String>> groupByMethod() {
        ConcurrentHashMap<String, List<String>> methodErrorKeys = new ConcurrentHashMap<>();
        for (Map.Entry<String, Integer> entry : counts.entrySet()) {
            String key = entry.getKey();
            // Keys with the same method and taskId land in one list, e.g. method m and taskId 7
            // give "m-7".
            String methodKey = NetUtils.getParam(key, "method") + "-" +
                    NetUtils.getParam(key, "taskId");
            if (methodErrorKeys.containsKey(methodKey)) {
                List<String> originKeys = methodErrorKeys.get(methodKey);
                assert originKeys != null;
                // singletonList is immutable, so each addition copies into a new ArrayList instead
                // of appending in place.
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
            List<String> value = errorKeysEntry.getValue();
            Logger.v("dfga monitor json methodKey = " + methodKey + ", keys = " + value.toString());
            Map<String, String> reportEvent = new HashMap<>();
            int totalCount = 0;
            int count = 0;
            for (String key : value) {
                int t = counts.get(key);
                totalCount += t;
                // Only the first 50 keys get an entry "p-1" to "p-50", but every key adds to the
                // total and every key is removed.
                if (count < 50) { // 最多附带 50 条明细
                    Map<String, String> params = buildEventParams(key);
                    params.put("count", String.valueOf(t));
                    reportEvent.put("p-" + (count + 1), NetUtils.encodeParams(params));
                }
                counts.remove(key);
                count++;
            }
            // Groups at or below 25 are dropped without a report, and their counts are already
            // removed.
            if (totalCount > 25) {
                Logger.e("dfga error invoked frequently, key = " + methodKey + ", count = " + totalCount);
                reportOverLimit(methodKey, totalCount, reportEvent);
            }
        }
        Logger.v("dfga monitor json size = " + counts.size());
        // Clears any counts added while flushing, so the next window starts empty.
        if (counts.size() > 0) {
            counts.clear();
        }
    }
}
