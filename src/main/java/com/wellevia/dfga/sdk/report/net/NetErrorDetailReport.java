/*
 * Detailed report for a failed network request, created only through its builder because the
 * constructor is private. It shares the event key NetError with NetErrorReport but sends the
 * caller's real error and response codes and network library name and version. Each body build
 * adds the hoa and ipl entries from NetInfoUtils.getNetInfo for the URL, plus the value of
 * getDnsLatency.
 */
package com.wellevia.dfga.sdk.report.net;

import android.content.Context;

import com.wellevia.dfga.sdk.report.ReportTask;
import com.wellevia.dfga.sdk.utils.NetInfoUtils;
import com.google.gson.JsonObject;

import java.util.Map;

public final class NetErrorDetailReport extends ReportTask {

    private String url;
    private String errorCode;
    private String responseCode;
    private String netLib;
    private String netLibVersion;

    /**
     * Extras and priority go to ReportTask, which serializes the extras map as is.
     */
    private NetErrorDetailReport(NetErrorDetailReportBuilder builder) {
        super(builder.context, builder.appId, "NetError", builder.extras, builder.priority);
        this.url = builder.url;
        this.responseCode = builder.responseCode;
        this.errorCode = builder.errorCode;
        this.netLib = builder.netLib;
        this.netLibVersion = builder.netLibVersion;
    }

    /**
     * Body order is url, nec, rcd, nlb, nlv, then hoa and ipl, then dnl. An entry missing from the
     * info map gives a null value.
     */
    @Override
    protected String buildBody(int reportLevel) {
        JsonObject packet = new JsonObject();
        packet.addProperty("url", url);
        packet.addProperty("nec", errorCode);
        packet.addProperty("rcd", responseCode);
        packet.addProperty("nlb", netLib);
        packet.addProperty("nlv", netLibVersion);
        // The lookup is keyed by the raw URL, unlike NetErrorReport, which looks up its rebuilt
        // URL.
        Map<String, String> info = NetInfoUtils.getNetInfo(url);
        packet.addProperty("hoa", info.get("hoa"));
        packet.addProperty("ipl", info.get("ipl"));
        packet.addProperty("dnl", NetInfoUtils.getDnsLatency());
        return packet.toString();
    }

    @Override
    protected String getUrl() {
        return url;
    }

    /**
     * No field is required: unset strings reach the body as null, and appId and priority default
     * to 0.
     */
    public static class NetErrorDetailReportBuilder {
        private Context context;
        private int appId;
        private String url;
        private String errorCode;
        private String responseCode;
        private String netLib;
        private String netLibVersion;
        private Map<String, String> extras;
        private int priority;

        public NetErrorDetailReportBuilder setContext(Context context) {
            this.context = context;
            return this;
        }

        public NetErrorDetailReportBuilder setAppId(int appId) {
            this.appId = appId;
            return this;
        }

        public NetErrorDetailReportBuilder setUrl(String url) {
            this.url = url;
            return this;
        }

        public NetErrorDetailReportBuilder setResponseCode(String responseCode) {
            this.responseCode = responseCode;
            return this;
        }

        public NetErrorDetailReportBuilder setErrorCode(String errorCode) {
            this.errorCode = errorCode;
            return this;
        }

        public NetErrorDetailReportBuilder setNetLib(String netLib) {
            this.netLib = netLib;
            return this;
        }

        public NetErrorDetailReportBuilder setNetLibVersion(String netLibVersion) {
            this.netLibVersion = netLibVersion;
            return this;
        }


        public NetErrorDetailReportBuilder setExtras(Map<String, String> extras) {
            this.extras = extras;
            return this;
        }

        public NetErrorDetailReportBuilder setPriority(int priority) {
            this.priority = priority;
            return this;
        }

        public NetErrorDetailReport build() {
            return new NetErrorDetailReport(this);
        }
    }
}
