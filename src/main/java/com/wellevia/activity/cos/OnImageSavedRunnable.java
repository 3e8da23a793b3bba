package com.wellevia.activity.cos;

/**
 * Dispatched once the image is written and renamed. Reports success with the final targetPath and
 * the bytes it wrote, passing the request's latch along.
 */
class OnImageSavedRunnable implements Runnable {
    final SaveImageRunnable saveRunnable;

    OnImageSavedRunnable(SaveImageRunnable saveImageRunnable) {
        this.saveRunnable = saveImageRunnable;
    }

    @Override
    public void run() {
        CosTransferManager cosTransferManager = this.saveRunnable.loadCallback.downloadCallback.manager;
        cosTransferManager.notifyDownloadSuccess(this.saveRunnable.loadCallback.downloadCallback.callback, this.saveRunnable.name, this.saveRunnable.targetPath, this.saveRunnable.bytes, this.saveRunnable.loadCallback.downloadCallback.latch);
    }
}
