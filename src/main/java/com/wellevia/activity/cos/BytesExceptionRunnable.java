/*
 * Posted by ImageFileWriteRunnable when its write throws an exception that is neither a
 * FileNotFoundException nor an IOException. run reports code -502 and the exception's message to
 * the request's callback, under the request's key and with its latch.
 */
package com.wellevia.activity.cos;

class BytesExceptionRunnable implements Runnable {
    final ImageFileWriteRunnable imageFileWrite;
    final Exception exception;

    BytesExceptionRunnable(ImageFileWriteRunnable imageFileWrite, Exception exception) {
        this.imageFileWrite = imageFileWrite;
        this.exception = exception;
    }

    @Override
    public void run() {
        final BytesDownloadRequestCallback bytesDownloadRequest = imageFileWrite.bytesDownloadRequest;
        final CosTransferManager transferManager = bytesDownloadRequest.transferManager;
        String message = "Image downloadBytes : Exception message = " + exception.getMessage();
        transferManager.notifyDownloadFail(bytesDownloadRequest.callback, bytesDownloadRequest.key, -502, message, bytesDownloadRequest.latch);
    }
}
