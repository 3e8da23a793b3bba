/*
 * Finishes an image upload once its report call answers. The uuid and the caller's callback are
 * reached through resultCallback.uploadUrlCallback, while accessUrl and jsonInfo, captured at
 * construction, are passed on unchanged on success.
 */
package com.wellevia.activity.cos;

import com.wellevia.activity.bean.BaseHttpResponse;
import com.wellevia.activity.cos.callback.ICosUploadParamCallback;
import com.wellevia.activity.utils.Logger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Answer of the report of an image upload: the caller hears success with the access url and the
 * image info once the server took the report (code 0), else -502, or -503 without an answer.
 */
class UploadRequestCallback implements Callback<BaseHttpResponse<Object>> {
    final UploadResultCallback resultCallback;
    final String accessUrl;
    final String jsonInfo;

    UploadRequestCallback(UploadResultCallback resultCallback, String accessUrl, String jsonInfo) {
        this.resultCallback = resultCallback;
        this.accessUrl = accessUrl;
        this.jsonInfo = jsonInfo;
    }

    @Override
    public void onFailure(Call<BaseHttpResponse<Object>> call, Throwable th) {
        // A transport failure, such as no connection, becomes -503; nothing is sent when the
        // callback is absent.
        Logger.d("UploadAndDownloadManager uploadImage report throwable = " + th.getMessage());
        UploadUrlCallback uploadUrlCallback = resultCallback.uploadUrlCallback;
        if (uploadUrlCallback.callback != null) {
            uploadUrlCallback.callback.onFail(uploadUrlCallback.uuid, -503, "CosManager.uploadImage report onFailure : " + th.getMessage());
        }
    }

    @Override
    public void onResponse(Call<BaseHttpResponse<Object>> call, Response<BaseHttpResponse<Object>> response) {
        UploadUrlCallback uploadUrlCallback = resultCallback.uploadUrlCallback;
        ICosUploadParamCallback callback = uploadUrlCallback.callback;
        // Without a callback there is no one to tell, so the response is dropped without logging.
        if (callback == null) {
            return;
        }
        // An answer without a body, or with a nonzero code, becomes -502 with the response printed
        // in the message.
        if (response != null && response.body() != null && response.body().getCode() == 0) {
            callback.onSuccess(uploadUrlCallback.uuid, accessUrl, jsonInfo);
        } else {
            callback.onFail(uploadUrlCallback.uuid, -502, "CosManager.uploadImage report FAIL. response = " + response);
        }
    }
}
