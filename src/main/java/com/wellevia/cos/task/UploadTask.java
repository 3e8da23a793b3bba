/*
 * Uploads one file or byte array with an HTTP PUT on AsyncTask's worker thread. doInBackground
 * names the object, asks baseUrl for the target (a subclass can override it), sets headers from
 * the request, streams the content while publishing progress, and builds an UploadResult from the
 * final url and the response body. The second execute argument goes both to baseUrl and to the
 * image check, so what it means depends on the subclass. Failures are kept in failMsg and become
 * onFail in onPostExecute; nothing is thrown to the caller.
 */
package com.wellevia.cos.task;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.wellevia.cos.api.CosTaskCallBack;
import com.wellevia.cos.api.request.UploadRequestParam;
import com.wellevia.cos.api.result.UploadResult;
import com.wellevia.cos.api.result.UploadVideoResult;
import com.wellevia.cos.util.MediaTypeUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

/**
 * PUTs a file or bytes to the storage url cosPath + "/" + file name, on AsyncTask's worker.
 * execute(param, isImage): an image carries its watermark rule in the Pic-Operations header.
 * Progress, success and failure (7001) reach the callback on the main thread.
 */
public class UploadTask<T> extends AsyncTask<Object, Long, T> {
    /**
     * Package-visible so that the download and encode tasks report this same code.
     */
    static final int TRANSFER_FAIL = 7001;

    private final CosTaskCallBack<T> callback;
    private final String filePath;
    private final byte[] bytes;
    /**
     * Picks UploadVideoResult over UploadResult. Only executeVideo sets it, before execute starts
     * the worker.
     */
    private boolean video;
    private String failMsg;

    public UploadTask(Context context, byte[] bytes, CosTaskCallBack<T> callback) {
        this.bytes = bytes;
        this.filePath = null;
        this.callback = callback;
    }

    public UploadTask(Context context, String filePath, CosTaskCallBack<T> callback) {
        this.bytes = null;
        this.filePath = filePath;
        this.callback = callback;
    }

    public void executeVideo(UploadRequestParam uploadRequestParam) {
        video = true;
        // Passes false as the second argument, so a video never gets the Pic-Operations header.
        execute(uploadRequestParam, false);
    }

    /**
     * The url that the file name is put under; the outer config task puts cosPath under its host.
     */
    protected String baseUrl(UploadRequestParam param, Object extra) {
        return param.getCosPath();
    }

    @Override
    @SuppressWarnings("unchecked")
    protected T doInBackground(Object... params) {
        UploadRequestParam param = (UploadRequestParam) params[0];
        String name = param.getUniFileName();
        if (TextUtils.isEmpty(name)) {
            // Without a unique name, a random UUID is used, and the path's extension is kept only
            // when the last dot comes after the last slash. a/b.jpg gives a UUID plus .jpg, a.b/c
            // gives no extension, and byte uploads get a bare UUID.
            name = UUID.randomUUID().toString() + (filePath != null && filePath.lastIndexOf('.') > filePath.lastIndexOf('/') ? filePath.substring(filePath.lastIndexOf('.')) : "");
        }
        String base = baseUrl(param, params[1]);
        // Exactly one slash joins base and name: a base of h/ or h both give h/name.
        String url = base.endsWith("/") ? base + name : base + "/" + name;
        HttpURLConnection connection = null;
        try {
            // File.length() is 0 for a missing file; the FileInputStream below then fails and
            // becomes onFail.
            long total = bytes != null ? bytes.length : new File(filePath).length();
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("PUT");
            connection.setDoOutput(true);
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(30000);
            // Fixed-length streaming sends the body without buffering it and needs exactly total
            // bytes, so a file whose size changes during the upload makes the transfer fail.
            connection.setFixedLengthStreamingMode(total);
            // Content-Type comes from the object name, so a UUID name with no extension is sent as
            // application/octet-stream.
            connection.setRequestProperty("Content-Type", MediaTypeUtils.getMimeType(name));
            // The ACL header name follows the request's mode. A bucket ACL of 0 means public-read;
            // any other value means private.
            connection.setRequestProperty(param.isAwsMode() ? "x-amz-acl" : "x-cos-acl", param.getBucketAcl() == 0 ? "public-read" : "private");
            // Added only when the second argument is exactly Boolean.TRUE and the watermark is
            // non-empty. The rule's fileid is the same object name used in the url.
            if (Boolean.TRUE.equals(params[1]) && !TextUtils.isEmpty(param.getWatermark())) {
                connection.setRequestProperty("Pic-Operations", "{\"is_pic_info\":1,\"rules\":[{\"fileid\":\"" + name + "\",\"rule\":\"" + param.getWatermark() + "\"}]}");
            }
            try (InputStream in = bytes != null ? new ByteArrayInputStream(bytes) : new FileInputStream(filePath);
                 OutputStream out = connection.getOutputStream()) {
                byte[] buffer = new byte[8192];
                long sent = 0;
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                    sent += len;
                    // Progress counts bytes against total: a 20000-byte file reports 8192, 16384
                    // and then 20000.
                    publishProgress(sent, total);
                }
            }
            // The output stream is closed by now, so the body is complete before the status is
            // read.
            int code = connection.getResponseCode();
            // Integer division keeps the status class: 200 and 204 pass, while 403/100 is 4 and
            // fails.
            if (code / 100 != 2) {
                failMsg = "upload " + url + " answered " + code;
                return null;
            }
            UploadResult result = video ? new UploadVideoResult() : new UploadResult();
            result.accessUrl = url;
            // Without a rule config, isUploadUrl is 0.
            result.isUploadUrl = param.getRuleConfig() != null ? param.getRuleConfig().getIsUploadUrl() : 0;
            // The body is decoded as UTF-8 text; an empty body gives an empty string.
            result.jsonInfo = readBody(connection.getInputStream());
            return (T) result;
        } catch (IOException | RuntimeException e) {
            failMsg = "upload " + url + " failed: " + e;
            return null;
        } finally {
            // Releases the connection on every path once it has been opened.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Closes the stream it is given and returns the whole body decoded as UTF-8.
     */
    static String readBody(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = input.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toString("UTF-8");
        }
    }

    @Override
    protected void onProgressUpdate(Long... values) {
        // Runs on the main thread with (bytes sent, total bytes).
        callback.onProgress(values[0], values[1]);
    }

    @Override
    protected void onPostExecute(T result) {
        if (failMsg != null) {
            callback.onFail(TRANSFER_FAIL, failMsg);
        } else {
            callback.onSuccess(result);
        }
    }
}
