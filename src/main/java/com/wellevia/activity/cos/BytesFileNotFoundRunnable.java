/*
 * Posted by ImageFileWriteRunnable when its write throws FileNotFoundException. run reports code
 * -502 and the exception's message through the request's transfer manager, using the request's
 * callback, key and latch.
 */
package com.wellevia.activity.cos;

import java.io.FileNotFoundException;

class BytesFileNotFoundRunnable implements Runnable {
    final ImageFileWriteRunnable imageFileWrite;
    final FileNotFoundException exception;

    BytesFileNotFoundRunnable(ImageFileWriteRunnable imageFileWrite, FileNotFoundException exception) {
        this.imageFileWrite = imageFileWrite;
        this.exception = exception;
    }

    @Override
    public void run() {
        final BytesDownloadRequestCallback bytesDownloadRequest = imageFileWrite.bytesDownloadRequest;
        final CosTransferManager transferManager = bytesDownloadRequest.transferManager;
        String message = "Image downloadBytes : FileNotFoundException message = " + exception.getMessage();
        // Code -502 is shared with the other write failures, so only the message prefix tells the
        // cases apart.
        transferManager.notifyDownloadFail(bytesDownloadRequest.callback, bytesDownloadRequest.key, -502, message, bytesDownloadRequest.latch);
    }
}
