/*
 * Both outcomes only log, with the upload's uuid taken from the task callback's parent; nothing is
 * retried or passed to the upload's caller.
 */
package com.wellevia.activity.cos;

import com.wellevia.activity.bean.BaseHttpResponse;
import com.wellevia.activity.utils.Logger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Logs the outcome of the report sent after a file upload; the caller already heard of success.
 */
class FileUploadReportCallback implements Callback<BaseHttpResponse<Object>> {
    final FileUploadTaskCallback taskCallback;

    FileUploadReportCallback(FileUploadTaskCallback fileUploadTaskCallback) {
        this.taskCallback = fileUploadTaskCallback;
    }

    @Override
    public void onFailure(Call<BaseHttpResponse<Object>> call, Throwable th) {
        Logger.d("UploadAndDownloadManager uploadFile report throwable = " + th.getMessage() + ", uuid = " + taskCallback.parent.uuid);
    }

    @Override
    public void onResponse(Call<BaseHttpResponse<Object>> call, Response<BaseHttpResponse<Object>> response) {
        // Success needs a body with code 0; an HTTP error, an empty body or a nonzero code all log
        // FAIL with the whole response.
        if (response != null && response.body() != null && response.body().getCode() == 0) {
            Logger.d("UploadAndDownloadManager uploadFile report SUCCESS, uuid = " + taskCallback.parent.uuid);
        } else {
            Logger.d("UploadAndDownloadManager uploadFile report FAIL. response = " + response);
        }
    }
}
