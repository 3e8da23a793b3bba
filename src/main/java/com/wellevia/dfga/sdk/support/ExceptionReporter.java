/*
 * Static helpers that turn a method name or a caught exception into an error report sent through
 * Reporter.reportError. Exceptions are sent with the given numeric code and their stack trace;
 * plain messages use code 2005.
 */
package com.wellevia.dfga.sdk.support;

import android.content.Context;
import android.text.TextUtils;

import com.wellevia.dfga.sdk.report.Reporter;
import com.wellevia.dfga.sdk.utils.Logger;
import com.wellevia.dfga.sdk.utils.NetInfoUtils;

import java.util.HashMap;
import java.util.Map;

public class ExceptionReporter {

    public static void reportMethodError(Context context, String method) {
        reportMessage(context, method, null);
    }

    public static void reportException(Context context,
                                        String method,
                                        String extAppId,
                                        int errorCode,
                                        Exception exception,
                                        Map<String, String> extra) {
        // Printing and logging happen before the null-context check, so they occur even when
        // nothing is reported.
        exception.printStackTrace();
        Logger.e("m = " + method + ", msg = " + exception.toString());
        if (context == null) {
            return;
        }
        if (TextUtils.isEmpty(extAppId)) {
            // An empty extAppId falls back to the configured app id. A non-empty one must parse as
            // an int, or Integer.parseInt throws NumberFormatException.
            extAppId = "" + SdkConfig.getAppId(context);
        }
        if (extra == null) {
            extra = new HashMap<>();
        }
        // Writes into the caller's map when one is given, overwriting any existing method and
        // stackTrace entries.
        extra.put("method", method);
        extra.put("stackTrace", NetInfoUtils.getStackTraceString(exception));
        Reporter.getInstance().reportError(context, Integer.parseInt(extAppId),
                String.valueOf(errorCode), exception.toString(), extra);
    }

    public static void reportMessage(Context context, String method, Map<String, String> extra) {
        if (context == null) {
            Logger.e("Context is null");
            return;
        }
        int appId = SdkConfig.getAppId(context);
        Reporter.getInstance().reportError(context, appId, "2005", method, extra);
    }
}
