/*
 * Downloads one object on AsyncTask's worker thread and hands the outcome to a CosTaskCallBack on
 * the main thread. doInBackground takes the url from a request or a plain string, gets the content
 * from a local file or from the HTTP body through read, and then either returns the bytes or
 * writes them to disk. read publishes progress for each chunk. Errors are not thrown: they set
 * failMsg, which onPostExecute uses to choose onFail or onSuccess.
 */
package com.wellevia.cos.task;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.wellevia.cos.api.CosTaskCallBack;
import com.wellevia.cos.api.request.DownloadRequestParam;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * GETs an object on AsyncTask's worker. execute(request or access url, savePath): with a null
 * savePath the callback gets the bytes, else the bytes are written there and it gets the path.
 * A signResult is appended to the url as its query. An existing originalFilePath is read instead
 * of the network. Failures reach the callback as 7001 on the main thread.
 */
public class DownloadTask<T> extends AsyncTask<Object, Long, T> {

    private final CosTaskCallBack<T> callback;
    private final DownloadRequestParam param;
    private final String originalFilePath;
    /**
     * Written on the worker and read in onPostExecute, which AsyncTask runs after the worker
     * finishes. Non-null means failure.
     */
    private String failMsg;

    public DownloadTask(Context context, CosTaskCallBack<T> callback) {
        // No request and no local copy, so execute must pass the url string as its first argument.
        this(context, null, callback, "");
    }

    public DownloadTask(Context context, DownloadRequestParam param, CosTaskCallBack<T> callback, String originalFilePath) {
        this.param = param;
        this.callback = callback;
        this.originalFilePath = originalFilePath;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected T doInBackground(Object... params) {
        // A request given as the first argument wins. When the first argument is a url string
        // instead, the constructor's param still supplies signResult.
        DownloadRequestParam request = params[0] instanceof DownloadRequestParam ? (DownloadRequestParam) params[0] : param;
        String url = params[0] instanceof DownloadRequestParam ? request.getCosPath() : (String) params[0];
        if (request != null && !TextUtils.isEmpty(request.getSignResult())) {
            // Example: url h/a.png?x=1 with signResult s=1 gives h/a.png?x=1&s=1; a url without
            // '?' gets '?' as the separator instead.
            url += (url.contains("?") ? "&" : "?") + request.getSignResult();
        }
        // execute must pass two arguments; the second may be null to ask for bytes.
        String savePath = (String) params[1];
        HttpURLConnection connection = null;
        try {
            byte[] data;
            // A local copy skips the network, so no connection is opened and the finally block has
            // nothing to disconnect. Total -1 tells onProgress that the size is unknown.
            if (!TextUtils.isEmpty(originalFilePath) && new File(originalFilePath).isFile()) {
                data = read(new FileInputStream(originalFilePath), -1);
            } else {
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(30000);
                int code = connection.getResponseCode();
                // Integer division keeps the status class: 206/100 is 2 and passes, while 304/100
                // is 3 and 404/100 is 4 and both fail.
                if (code / 100 != 2) {
                    failMsg = "download " + url + " answered " + code;
                    return null;
                }
                // getContentLength is -1 when the server sends no length, and progress then has no
                // known target.
                data = read(connection.getInputStream(), connection.getContentLength());
            }
            if (savePath == null) {
                // The unchecked casts depend on T matching the mode: byte[] when savePath is null,
                // String otherwise.
                return (T) data;
            }
            File file = new File(savePath);
            if (file.getParentFile() != null) {
                // Creates any missing parent folders. mkdirs' result is not checked, so a folder
                // that can't be made shows up as the FileOutputStream's IOException.
                file.getParentFile().mkdirs();
            }
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(data);
            }
            return (T) savePath;
        } catch (IOException | RuntimeException e) {
            failMsg = "download " + url + " failed: " + e;
            return null;
        } finally {
            // Only the network branch opens a connection.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private byte[] read(InputStream in, long total) throws IOException {
        // Closes the stream it is handed in every case, including the FileInputStream the caller
        // opened.
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = input.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                // Progress counts bytes so far and is published after each chunk of up to 8192
                // bytes.
                publishProgress((long) out.size(), total);
            }
            return out.toByteArray();
        }
    }

    @Override
    protected void onProgressUpdate(Long... values) {
        // Runs on the main thread with (bytes so far, total or -1).
        callback.onProgress(values[0], values[1]);
    }

    @Override
    protected void onPostExecute(T result) {
        if (failMsg != null) {
            callback.onFail(UploadTask.TRANSFER_FAIL, failMsg);
        } else {
            callback.onSuccess(result);
        }
    }
}
