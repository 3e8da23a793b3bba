/*
 * Base for one-shot, Activity-bound POST requests. execute shows an optional progress dialog and
 * checks connectivity, then either reports a network error or posts the subclass's request through
 * its own NetDownloader. Volley callbacks close the dialog before forwarding to onSucceed or
 * onError, and failures are also logged and uploaded to analytics. Subclasses supply the request
 * body and the three result callbacks; cancelling the dialog stops this task's request queue.
 */
package com.brimemex.onesdk.onesdkcommon.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brimemex.onesdk.analytics.InnerAnalyticsAPI;
import com.brimemex.onesdk.onesdkcore.bean.RequestCommon;
import com.brimemex.onesdk.onesdkcore.locale.OneSDKLocalConfig;
import com.brimemex.onesdk.onesdkcore.net.LibNetworkUtil;
import com.brimemex.onesdk.onesdkcore.util.LogUtil;
import com.brimemex.onesdk.onesdkcore.util.ToastUtil;

import java.util.HashMap;

/**
 * F is the type the response body is parsed into; it is passed to the downloader as responseType.
 */
public abstract class BaseTask<F> {
    private static final String NO_NETWORK = "网络连接不可用，请检查您当前的网络连接是否正常";
    protected static final String TAG = "OneSDKRequest";
    protected Activity mActivity;
    protected NetDownloader mNetDownloader;
    private String url;
    private ProgressDialog mDialog;
    private String mMsg;
    private Class<F> responseType;

    public BaseTask(Activity activity, String url, Class<F> responseType, String msg) {
        this.mActivity = activity;
        this.mMsg = msg;
        this.url = url;
        this.responseType = responseType;
        // Each task builds its own NetDownloader, so stopAll on cancel affects only this task's
        // queue.
        this.mNetDownloader = new NetDownloader(mActivity);

        // A null msg means no dialog, which is why every later dialog call first checks mDialog
        // for null.
        if (mMsg != null) {
            mDialog = new ProgressDialog(activity);
            mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mDialog.setMessage(mMsg);
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // Cancelling the dialog, for example with the back key, stops this task's
                    // queue so its pending request is not processed further.
                    mNetDownloader.stopAll();
                }
            });
        }
    }

    protected void onPreExecute() {

        // The dialog is shown only for an activity that is not finishing; dismissDialog applies
        // the same check.
        if (mDialog != null && !mDialog.isShowing() && !mActivity.isFinishing()) {
            mDialog.show();
        }

        final int netType = LibNetworkUtil.getInstance(mActivity).getNetworkType();

        // -1: no network available
        if (netType == -1) {
            dismissDialog();
            // The toast and onNetworkError both use the locale string CORE_NET_ENV, and no request
            // is sent on this branch.
            ToastUtil.makeToastOneSDK(mActivity, OneSDKLocalConfig.getInstance().CORE_NET_ENV+" : -1000");

            onNetworkError(OneSDKLocalConfig.getInstance().CORE_NET_ENV);
        } else {
            executeRequest();
        }
    }

    protected void executeRequest() {

        mNetDownloader.post(url, getRequest(), responseType, new Response.Listener<F>() {
            @Override
            public void onResponse(F response) {
                // The dialog is closed before the subclass callback runs, on both the success path
                // and the failure path.
                dismissDialog();
                onSucceed(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (volleyError != null) {
                    String statusCode = "";
                    if (volleyError.networkResponse != null) {
                        LogUtil.d(TAG, "");
                        // Stays an empty string when the error carries no HTTP response.
                        statusCode = "" + volleyError.networkResponse.statusCode;
                    }
                    LogUtil.d(TAG, "statusCode = " + statusCode);
                    LogUtil.d(TAG, "volleyError = " + volleyError.getMessage());

                    HashMap<String, String> errorInfo = new HashMap<>();
                    errorInfo.put("VolleyErrorMessage", volleyError.getMessage());
                    LogUtil.d(TAG, "volleyErrorCode = " + LibVolleyErrorCode.getVolleyErrorCode(volleyError));
                    // Uploads the URL, the HTTP status (possibly empty), the numeric code from
                    // LibVolleyErrorCode (for example -5 for a TimeoutError) and the error
                    // message.
                    InnerAnalyticsAPI.getInstance().uploadNetError(
                            url,
                            statusCode,
                            LibVolleyErrorCode.getVolleyErrorCode(volleyError) + "",
                            errorInfo);
                }
                dismissDialog();
                // onError is still called when volleyError is null; only the logging and analytics
                // above are skipped.
                onError(volleyError);
            }
        });
    }

    private void dismissDialog() {
        if (mDialog != null && mDialog.isShowing() && !mActivity.isFinishing()) {
            mDialog.dismiss();
        }
    }

    public void execute() {
        onPreExecute();
    }

    public abstract RequestCommon getRequest();

    protected abstract void onSucceed(F response);

    protected abstract void onError(VolleyError error);

    protected abstract void onNetworkError(String env);
}
