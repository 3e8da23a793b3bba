/*
 * Posted by ImageFileWriteRunnable when renaming the temp file fails, or when the final file is
 * missing afterwards. run reports code -502 with a fixed message to the request's callback, under
 * its key and latch.
 */
package com.wellevia.activity.cos;

class BytesRenameFailRunnable implements Runnable {
    final ImageFileWriteRunnable imageFileWrite;

    BytesRenameFailRunnable(ImageFileWriteRunnable imageFileWrite) {
        this.imageFileWrite = imageFileWrite;
    }

    @Override
    public void run() {
        final BytesDownloadRequestCallback bytesDownloadRequest = imageFileWrite.bytesDownloadRequest;
        final CosTransferManager transferManager = bytesDownloadRequest.transferManager;
        String msg = "Image downloadBytes : renameTo fail or file not exists. ";
        transferManager.notifyDownloadFail(bytesDownloadRequest.callback, bytesDownloadRequest.key, -502, msg, bytesDownloadRequest.latch);
    }
}
