/*
 * Base for reports whose extras are a caller-supplied string map. It fixes the report type and
 * serializes that map when asked. It routes each valid log event either to the NetCorrect path or
 * to the shared EventDispatcher, unless log upload is banned for the context.
 */
package com.wellevia.dfga.sdk.report;

import android.content.Context;
import android.text.TextUtils;

import com.wellevia.dfga.sdk.event.LogEvent;
import com.wellevia.dfga.sdk.serialize.MapSerializer;
import com.wellevia.dfga.sdk.dispatch.EventDispatcher;
import com.wellevia.dfga.sdk.report.base.ReportBase;
import com.wellevia.dfga.sdk.support.SdkConfig;
import com.wellevia.dfga.sdk.support.validate.EventValidator;
import com.wellevia.dfga.sdk.utils.Logger;

import java.util.Map;

public abstract class ReportTask extends ReportBase {

    /**
     * Stored as passed in and may be null. It is read only by serializeExtras, so subclasses that
     * override that method never use it.
     */
    private Map<String, String> extras;

    public ReportTask(Context context,
                      int appId,
                      String eventKey,
                      Map<String, String> extras,
                      int priority) {
        super(context, appId, eventKey, priority);
        this.extras = extras;
    }

    @Override
    protected String getReportType() {
        return "2";
    }

    /**
     * 处理单个日志事件
     *
     * @param event Log事件
     */
    @Override
    protected void handleEvent(LogEvent event) {
        // The ban check runs first, so a banned context neither validates nor dispatches anything.
        if (SdkConfig.isLogUploadBanned(context)) {
            Logger.e("handleEvent() uploading logx was banned!!!");
            return;
        }
        // 只处理有效事件
        if (EventValidator.isValid(event)) {
            // Events named NetCorrect, as NetCorrectReport creates them, take their own report
            // path instead of the dispatcher.
            if (TextUtils.equals(event.getEventName(), "NetCorrect")) {
                reportNetCorrect(event);
            } else {
                EventDispatcher.getInstance().dispatch(context, event);
            }
        }
    }

    /**
     * 序列化上报的extras
     *
     * @return 扩展信息字符串
     */
    @Override
    protected String serializeExtras() {
        return MapSerializer.serialize(extras);
    }
}
