package com.wellevia.activity.cos;

/**
 * Posted by WriteFileRunnable after the rename succeeds. It reports the final path and
 * the bytes it wrote, and passes on the request's latch.
 */
class DownloadSuccessRunnable implements Runnable {
    final WriteFileRunnable writeFile;

    DownloadSuccessRunnable(WriteFileRunnable writeFile) {
        this.writeFile = writeFile;
    }

    @Override
    public void run() {
        final DownloadRequestCallback downloadRequest = writeFile.imageCacheCallback.downloadRequest;
        final CosTransferManager transferManager = downloadRequest.transferManager;
        transferManager.notifyDownloadSuccess(
                downloadRequest.callback, writeFile.key, writeFile.path, writeFile.data, downloadRequest.latch);
    }
}
