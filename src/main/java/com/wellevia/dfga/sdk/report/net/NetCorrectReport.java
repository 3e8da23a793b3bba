/*
 * Report for a successful network request. The builder collects context, app id, URL, response
 * code, delay, extras and priority, and the body is a JSON object of those values plus an IP that
 * NetInfoUtils gives for the URL. The fixed event key NetCorrect is the name
 * ReportTask.handleEvent checks to choose its separate path.
 */
package com.wellevia.dfga.sdk.report.net;

import android.content.Context;

import com.wellevia.dfga.sdk.report.ReportTask;
import com.wellevia.dfga.sdk.utils.Logger;
import com.wellevia.dfga.sdk.utils.NetInfoUtils;
import com.google.gson.JsonObject;

import java.util.Map;

public final class NetCorrectReport extends ReportTask {

    private String url;
    private String responseCode;
    /**
     * A plain int, so if the builder never sets it the body carries 0.
     */
    private int netDelay;

    public NetCorrectReport(NetCorrectReportBuilder builder) {
        super(builder.context, builder.appId, "NetCorrect", builder.extras, builder.priority);
        this.url = builder.url;
        this.responseCode = builder.responseCode;
        this.netDelay = builder.netDelay;
    }

    /**
     * Body keys are rcd, ndl, url and ipl. ipl is whatever NetInfoUtils.getIpAddress returns for
     * the URL; it is fetched again on every build and also written to the debug log.
     */
    @Override
    protected String buildBody(int reportLevel) {
        JsonObject packet = new JsonObject();
        packet.addProperty("rcd", responseCode);
        packet.addProperty("ndl", netDelay);
        packet.addProperty("url", url);
        //ipl
        String ip = NetInfoUtils.getIpAddress(url);
        Logger.d("ipl:" + ip);
        packet.addProperty("ipl", ip);
        return packet.toString();
    }

    @Override
    protected String getUrl() {
        return url;
    }


    /**
     * Setters only store values, with no validation. Unset strings stay null and unset ints stay
     * 0, and each build call makes a new report.
     */
    public static class NetCorrectReportBuilder {
        private Context context;
        private int appId;
        private String url;
        private String responseCode;
        private Map<String, String> extras;
        private int netDelay;
        private int priority;

        public NetCorrectReportBuilder setContext(Context context) {
            this.context = context;
            return this;
        }

        public NetCorrectReportBuilder setAppId(int appId) {
            this.appId = appId;
            return this;
        }

        public NetCorrectReportBuilder setUrl(String url) {
            this.url = url;
            return this;
        }

        public NetCorrectReportBuilder setResponseCode(String responseCode) {
            this.responseCode = responseCode;
            return this;
        }

        public NetCorrectReportBuilder setNetDelay(int netDelay) {
            this.netDelay = netDelay;
            return this;
        }

        public NetCorrectReportBuilder setExtras(Map<String, String> extras) {
            this.extras = extras;
            return this;
        }

        public NetCorrectReportBuilder setPriority(int priority) {
            this.priority = priority;
            return this;
        }

        public NetCorrectReport build() {
            return new NetCorrectReport(this);
        }
    }

}
