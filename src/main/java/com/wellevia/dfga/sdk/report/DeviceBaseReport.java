/*
 * Key-only report whose content travels entirely in its extras: the body is always "{}" and the
 * url is null. Callers fill a DeviceBaseReportBuilder and call build, which is the only way to
 * reach the private constructor. That constructor passes the fields to ReportTask and then applies
 * the builder's count.
 */
package com.wellevia.dfga.sdk.report;

import android.content.Context;

import java.util.Map;

/**
 * 按 key 上报的事件(含设备轮询采样), 内容全在 extras 中
 */
public final class DeviceBaseReport extends ReportTask {

    private DeviceBaseReport(DeviceBaseReportBuilder builder) {
        super(builder.context, builder.appId, builder.eventKey, builder.extras, builder.priority);
        // The builder's count defaults to 0, so unless setCount is called on the builder this
        // replaces ReportBase's default of 1 with 0.
        setCount(builder.count);
    }

    @Override
    protected String buildBody(int reportLevel) {
        // Constant for every reportLevel, because the report's data travels in the extras.
        return "{}";
    }

    @Override
    protected String getUrl() {
        // With a null url, EventDispatcher's encoding leaves the "url" key out of the request.
        return null;
    }

    /**
     * Each setter returns the builder for chaining, and unset fields keep the Java defaults of
     * null and 0.
     */
    public static class DeviceBaseReportBuilder {
        private Context context;
        private int appId;
        private String eventKey;
        private Map<String, String> extras;
        private int priority;
        private int count;

        public DeviceBaseReportBuilder setContext(Context context) {
            this.context = context;
            return this;
        }

        public DeviceBaseReportBuilder setAppId(int appId) {
            this.appId = appId;
            return this;
        }

        public DeviceBaseReportBuilder setEventKey(String eventKey) {
            this.eventKey = eventKey;
            return this;
        }

        public DeviceBaseReportBuilder setExtras(Map<String, String> extras) {
            this.extras = extras;
            return this;
        }

        public DeviceBaseReportBuilder setPriority(int priority) {
            this.priority = priority;
            return this;
        }

        public DeviceBaseReportBuilder setCount(int count) {
            this.count = count;
            return this;
        }

        public DeviceBaseReport build() {
            return new DeviceBaseReport(this);
        }
    }
}
