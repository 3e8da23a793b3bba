/*
 * Posted by WriteFileRunnable when its copy throws an exception that is neither a
 * FileNotFoundException nor an IOException. run reports code -502 and the exception's message to
 * the download request's callback, under the write's key and with the request's latch.
 */
package com.wellevia.activity.cos;

class ExceptionRunnable implements Runnable {
    final WriteFileRunnable writeFile;
    final Exception exception;

    ExceptionRunnable(WriteFileRunnable writeFile, Exception exception) {
        this.writeFile = writeFile;
        this.exception = exception;
    }

    @Override
    public void run() {
        final DownloadRequestCallback downloadRequest = writeFile.imageCacheCallback.downloadRequest;
        final CosTransferManager transferManager = downloadRequest.transferManager;
        String message = "Image downloadBytes : Exception message = " + exception.getMessage();
        transferManager.notifyDownloadFail(downloadRequest.callback, writeFile.key, -502,
                message, downloadRequest.latch);
    }
}
