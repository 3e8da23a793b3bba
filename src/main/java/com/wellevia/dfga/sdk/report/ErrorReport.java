/*
 * Report for an application error, with the fixed event key "AppError" and priority 2. Its body is
 * a JSON object that holds the error code under "aec" and the message under "aem", and it has no
 * url.
 */
package com.wellevia.dfga.sdk.report;

import android.content.Context;

import com.google.gson.JsonObject;

import java.util.Map;

/**
 * 应用错误事件 "AppError": 错误码(aec)与错误信息(aem)
 */
public final class ErrorReport extends ReportTask {

    private final String errorCode;
    private final String errorMessage;

    public ErrorReport(Context context, int appId, String errorCode, String errorMessage,
                       Map<String, String> extras) {
        super(context, appId, "AppError", extras, 2);
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    @Override
    protected String buildBody(int reportLevel) {
        JsonObject packet = new JsonObject();
        packet.addProperty("aec", errorCode);
        packet.addProperty("aem", errorMessage);
        // The same body is produced at every reportLevel.
        return packet.toString();
    }

    @Override
    protected String getUrl() {
        return null;
    }
}
