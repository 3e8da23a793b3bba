/*
 * Posted by WriteFileRunnable when its copy throws FileNotFoundException. run reports code -502
 * and the exception's message under the write's key, which ImageCacheCallback chose from the
 * bean's uuid, the cache key or customFileName.
 */
package com.wellevia.activity.cos;

import java.io.FileNotFoundException;

class FileNotFoundRunnable implements Runnable {
    final WriteFileRunnable writeFile;
    final FileNotFoundException exception;

    FileNotFoundRunnable(WriteFileRunnable writeFile, FileNotFoundException exception) {
        this.writeFile = writeFile;
        this.exception = exception;
    }

    @Override
    public void run() {
        final DownloadRequestCallback downloadRequest = writeFile.imageCacheCallback.downloadRequest;
        final CosTransferManager transferManager = downloadRequest.transferManager;
        String message = "Image downloadBytes : FileNotFoundException message = " + exception.getMessage();
        transferManager.notifyDownloadFail(downloadRequest.callback, writeFile.key, -502,
                message, downloadRequest.latch);
    }
}
