/*
 * Posted by WriteFileRunnable when the rename fails or the final file is missing afterwards. run
 * reports code -502 with a fixed message under the write's key and the request's latch.
 */
package com.wellevia.activity.cos;

class RenameFailRunnable implements Runnable {
    final WriteFileRunnable writeFile;

    RenameFailRunnable(WriteFileRunnable writeFile) {
        this.writeFile = writeFile;
    }

    @Override
    public void run() {
        final DownloadRequestCallback downloadRequest = writeFile.imageCacheCallback.downloadRequest;
        final CosTransferManager transferManager = downloadRequest.transferManager;
        String msg = "Image downloadBytes : renameTo fail or file not exists. ";
        transferManager.notifyDownloadFail(downloadRequest.callback, writeFile.key, -502,
                msg, downloadRequest.latch);
    }
}
