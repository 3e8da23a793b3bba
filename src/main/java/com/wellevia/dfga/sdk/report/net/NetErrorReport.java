/*
 * Coarse network-error report built from a URL, a path and an error message. Its body fixes nec to
 * -1 and rcd, nlb and nlv to "NULL". The body URL is assembled from the first URL's host, the
 * report level and the path, and network info is looked up for that assembled URL. Instead of an
 * extras map, the report sends the path of the stored URL.
 */
package com.wellevia.dfga.sdk.report.net;

import android.content.Context;
import android.text.TextUtils;

import com.wellevia.dfga.sdk.report.ReportTask;
import com.wellevia.dfga.sdk.utils.NetInfoUtils;
import com.wellevia.dfga.sdk.utils.UrlUtils;
import com.google.gson.JsonObject;

import java.util.Map;

public final class NetErrorReport extends ReportTask {

    // 应用实际错误码
    private String errorCode;
    private String errorMessage;
    private String path;
    private String url;

    public NetErrorReport(NetErrorReportBuilder builder) {
        // Null extras are passed up because serializeExtras is overridden below.
        super(builder.context, builder.appId, "NetError", null, builder.priority);
        this.path = builder.path;
        this.url = builder.url;
        this.errorCode = builder.errorCode;
        this.errorMessage = builder.errorMessage;
    }

    @Override
    protected String buildBody(int reportLevel) {
        JsonObject packet = new JsonObject();
        packet.addProperty("nem", errorMessage);
        packet.addProperty("nec", String.valueOf(-1));
        packet.addProperty("rcd", "NULL");
        packet.addProperty("nlb", "NULL");
        packet.addProperty("nlv", "NULL");

        // 多个地址时只保留第一个
        if (!TextUtils.isEmpty(url) && url.contains(",")) {
            url = url.split(",")[0];
        }
        // For example, host H of the first URL with reportLevel 3 and path p gives "H/3/p"; a null
        // path appears as the text null.
        String fullUrl = UrlUtils.getHost(url) + "/" + reportLevel + "/" + this.path;
        packet.addProperty("url", fullUrl);
        Map<String, String> info = NetInfoUtils.getNetInfo(fullUrl);
        packet.addProperty("hoa", info.get("hoa"));
        packet.addProperty("ipl", info.get("ipl"));
        packet.addProperty("dnl", NetInfoUtils.getDnsLatency());
        return packet.toString();
    }

    /**
     * Replaces the extras map with the path part of the URL, as UrlUtils.getUrlPath gives it.
     */
    @Override
    protected String serializeExtras() {
        return UrlUtils.getUrlPath(url);
    }

    @Override
    protected String getUrl() {
        return url;
    }

    /**
     * No field is required; setPath supplies the last segment of the assembled body URL.
     */
    public static class NetErrorReportBuilder {
        private Context context;
        private String path;
        private int appId;
        private String url;
        private String errorCode;
        private String errorMessage;
        private int priority;

        public NetErrorReportBuilder setContext(Context context) {
            this.context = context;
            return this;
        }

        public NetErrorReportBuilder setAppId(int appId) {
            this.appId = appId;
            return this;
        }

        public NetErrorReportBuilder setUrl(String url) {
            this.url = url;
            return this;
        }

        public NetErrorReportBuilder setErrorCode(String errorCode) {
            this.errorCode = errorCode;
            return this;
        }

        public NetErrorReportBuilder setErrorMessage(String errorMessage) {
            this.errorMessage = errorMessage;
            return this;
        }

        public NetErrorReportBuilder setPriority(int priority) {
            this.priority = priority;
            return this;
        }

        public NetErrorReportBuilder setPath(String path) {
            this.path = path;
            return this;
        }

        public NetErrorReport build() {
            return new NetErrorReport(this);
        }
    }

}
