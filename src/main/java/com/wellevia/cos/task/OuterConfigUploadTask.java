/*
 * Reuses UploadTask's PUT and changes only the target: baseUrl reads the second execute argument
 * as a CosConfig and joins its host with cosPath. That argument is not a Boolean, so the image
 * watermark header never applies to these uploads.
 */
package com.wellevia.cos.task;

import android.content.Context;
import android.text.TextUtils;

import com.wellevia.cos.api.CosTaskCallBack;
import com.wellevia.cos.api.request.UploadRequestParam;
import com.wellevia.cos.config.CosConfig;

/**
 * An upload with the caller's own storage config: execute(param, cosConfig) puts cosPath under
 * the config's host when it names one.
 */
public class OuterConfigUploadTask<T> extends UploadTask<T> {

    public OuterConfigUploadTask(Context context, String filePath, CosTaskCallBack<T> callback) {
        super(context, filePath, callback);
    }

    public OuterConfigUploadTask(Context context, byte[] bytes, CosTaskCallBack<T> callback) {
        super(context, bytes, callback);
    }

    @Override
    protected String baseUrl(UploadRequestParam param, Object extra) {
        CosConfig config = (CosConfig) extra;
        // With no config or an empty host, cosPath alone is the base, just as in UploadTask.
        if (config == null || TextUtils.isEmpty(config.getHost())) {
            return param.getCosPath();
        }
        String path = param.getCosPath() == null ? "" : param.getCosPath();
        // Trailing slashes of the host and leading slashes of the path are stripped and a single
        // slash goes between them. Host h/ with path /img gives h/img, and a null cosPath gives
        // h/.
        return config.getHost().replaceAll("/+$", "") + "/" + path.replaceAll("^/+", "");
    }
}
