package com.wellevia.activity.net;

import com.wellevia.activity.utils.Logger;

import java.io.File;
import java.util.List;

/**
 * Follows a multipart upload: setFiles gives the total of the files' sizes, onProgress the bytes
 * written so far.
 */
public class ProgressListener {
    private long totalBytes;

    public void setFiles(List<String> files) {
        totalBytes = 0;
        for (String file : files) {
            totalBytes += new File(file).length();
        }
    }

    public void onProgress(long uploadedBytes) {
        Logger.d("upload progress " + uploadedBytes + " / " + totalBytes);
    }
}
