/*
 * Posted by ImageFileWriteRunnable when its write throws an IOException that is not a
 * FileNotFoundException. run reports the failure through the request's transfer manager.
 */
package com.wellevia.activity.cos;

import java.io.IOException;

class BytesIoExceptionRunnable implements Runnable {
    final ImageFileWriteRunnable imageFileWrite;
    final IOException exception;

    BytesIoExceptionRunnable(ImageFileWriteRunnable imageFileWrite, IOException exception) {
        this.imageFileWrite = imageFileWrite;
        this.exception = exception;
    }

    @Override
    public void run() {
        final BytesDownloadRequestCallback bytesDownloadRequest = imageFileWrite.bytesDownloadRequest;
        final CosTransferManager transferManager = bytesDownloadRequest.transferManager;
        String message = "Image downloadBytes : IOException message = " + exception.getMessage();
        // Reports code -502 with the exception's message, under the request's key and latch.
        transferManager.notifyDownloadFail(bytesDownloadRequest.callback, bytesDownloadRequest.key, -502, message, bytesDownloadRequest.latch);
    }
}
