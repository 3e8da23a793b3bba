package com.wellevia.activity.cos;

/**
 * Posted by ImageFileWriteRunnable after the rename succeeds. It reports the final path and
 * transferManager.imageBytes under bytesDownloadRequest.key.
 */
class BytesDownloadSuccessRunnable implements Runnable {
    final ImageFileWriteRunnable imageFileWrite;

    BytesDownloadSuccessRunnable(ImageFileWriteRunnable imageFileWrite) {
        this.imageFileWrite = imageFileWrite;
    }

    @Override
    public void run() {
        final BytesDownloadRequestCallback bytesDownloadRequest = imageFileWrite.bytesDownloadRequest;
        final CosTransferManager transferManager = bytesDownloadRequest.transferManager;
        transferManager.notifyDownloadSuccess(bytesDownloadRequest.callback, bytesDownloadRequest.key, imageFileWrite.path, transferManager.imageBytes, bytesDownloadRequest.latch);
    }
}
