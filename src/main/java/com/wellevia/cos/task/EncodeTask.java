/*
 * Builds an EncodeResult for a path or an in-memory byte array, whichever constructor was used,
 * and reports it to a CosEncodeCallBack on the main thread. Size and type are worked out without
 * reading the content. The content is read only when hashing is asked for, in 8192-byte chunks for
 * a file. A failed hash read sets failMsg, which onPostExecute turns into onFail.
 */
package com.wellevia.cos.task;

import android.content.Context;
import android.os.AsyncTask;

import com.wellevia.cos.api.CosEncodeCallBack;
import com.wellevia.cos.api.request.EncodeResult;
import com.wellevia.cos.api.request.FileCommonInfo;
import com.wellevia.cos.util.MediaTypeUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Reads a file's or bytes' info on AsyncTask's worker: execute(param, supportHash) gives its
 * size, media type and, with supportHash, the md5 in lower-case hex.
 */
public class EncodeTask<T extends EncodeResult> extends AsyncTask<Object, Void, T> {

    private final CosEncodeCallBack<T> callback;
    private final String filePath;
    private final byte[] bytes;
    /**
     * Set only when hashing fails; onPostExecute reads it after the worker has finished.
     */
    private String failMsg;

    public EncodeTask(Context context, String filePath, CosEncodeCallBack<T> callback) {
        this.filePath = filePath;
        this.bytes = null;
        this.callback = callback;
    }

    public EncodeTask(Context context, byte[] bytes, CosEncodeCallBack<T> callback) {
        this.filePath = null;
        this.bytes = bytes;
        this.callback = callback;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected T doInBackground(Object... params) {
        FileCommonInfo info = new FileCommonInfo();
        // File.length() gives 0 for a missing file, so a bad path fails only if hashing opens it.
        info.fileSize = bytes != null ? bytes.length : new File(filePath).length();
        // Bytes have no name to take a type from, so they get application/octet-stream; a path's
        // type comes from its extension.
        info.mimeType = filePath != null ? MediaTypeUtils.getMimeType(filePath) : "application/octet-stream";
        // Boolean.TRUE.equals treats null or any non-Boolean second argument as no hashing.
        // execute must still pass two arguments.
        if (Boolean.TRUE.equals(params[1])) {
            try {
                MessageDigest digest = MessageDigest.getInstance("MD5");
                if (bytes != null) {
                    digest.update(bytes);
                } else {
                    try (InputStream in = new FileInputStream(filePath)) {
                        byte[] buffer = new byte[8192];
                        int len;
                        while ((len = in.read(buffer)) != -1) {
                            digest.update(buffer, 0, len);
                        }
                    }
                }
                StringBuilder hex = new StringBuilder();
                for (byte b : digest.digest()) {
                    // %02x pads each byte to two digits, so byte 0x0a gives 0a and -1 gives ff,
                    // for 32 characters in all.
                    hex.append(String.format("%02x", b));
                }
                info.md5 = hex.toString();
            } catch (IOException | NoSuchAlgorithmException e) {
                failMsg = "getFileInfo failed: " + e;
                return null;
            }
        }
        return (T) new EncodeResult(info);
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
