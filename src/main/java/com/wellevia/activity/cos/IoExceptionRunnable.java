/*
 * Posted by WriteFileRunnable when its copy throws an IOException that is not a
 * FileNotFoundException. run reports code -502 and the exception's message under the write's key,
 * using the download request's callback and latch.
 */
package com.wellevia.activity.cos;

import java.io.IOException;

class IoExceptionRunnable implements Runnable {
    final WriteFileRunnable writeFile;
    final IOException exception;

    IoExceptionRunnable(WriteFileRunnable writeFile, IOException exception) {
        this.writeFile = writeFile;
        this.exception = exception;
    }

    @Override
    public void run() {
        final DownloadRequestCallback downloadRequest = writeFile.imageCacheCallback.downloadRequest;
        final CosTransferManager transferManager = downloadRequest.transferManager;
        String message = "Image downloadBytes : IOException message = " + exception.getMessage();
        transferManager.notifyDownloadFail(downloadRequest.callback, writeFile.key, -502,
                message, downloadRequest.latch);
    }
}
