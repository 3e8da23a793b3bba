/*
 * Logs the outcome of the upload report queued by BytesUploadTaskCallback. Nothing is passed back,
 * because the caller was already told of success.
 */
package com.wellevia.activity.cos;

import com.wellevia.activity.bean.BaseHttpResponse;
import com.wellevia.activity.utils.Logger;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class UploadReportCallback implements Callback<BaseHttpResponse<Object>> {
    final BytesUploadTaskCallback taskCallback;

    UploadReportCallback(BytesUploadTaskCallback bytesUploadTaskCallback) {
        this.taskCallback = bytesUploadTaskCallback;
    }

    @Override
    public void onFailure(Call<BaseHttpResponse<Object>> call, Throwable th) {
        Logger.d("UploadAndDownloadManager getUploadHttpEngine throwable = " + th.getMessage());
    }

    @Override
    public void onResponse(Call<BaseHttpResponse<Object>> call, Response<BaseHttpResponse<Object>> response) {
        // Success needs a response, a body and a body code of 0. Anything else, including an HTTP
        // error with no body, is only logged as FAIL.
        if (response != null && response.body() != null && response.body().getCode() == 0) {
            Logger.d("UploadAndDownloadManager getUploadHttpEngine SUCCESS ");
        } else {
            Logger.d("UploadAndDownloadManager getUploadHttpEngine FAIL. response = " + response);
        }
    }
}
