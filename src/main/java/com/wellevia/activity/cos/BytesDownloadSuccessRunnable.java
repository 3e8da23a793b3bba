package com.wellevia.activity.cos;

/**
 * Posted by ImageFileWriteRunnable after the rename succeeds. It reports the final path and
 * the bytes it wrote under bytesDownloadRequest.key.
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
        transferManager.notifyDownloadSuccess(bytesDownloadRequest.callback, bytesDownloadRequest.key, imageFileWrite.path, imageFileWrite.data, bytesDownloadRequest.latch);
    }
}
