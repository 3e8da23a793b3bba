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

    @Override // java.lang.Runnable
    public void run() {
        CosTransferManager cosTransferManager = this.saveRunnable.loadCallback.downloadCallback.manager;
        SaveImageRunnable saveImageRunnable = this.saveRunnable;
        cosTransferManager.notifyDownloadSuccess(saveImageRunnable.loadCallback.downloadCallback.callback, saveImageRunnable.name, saveImageRunnable.targetPath, saveImageRunnable.bytes, saveImageRunnable.loadCallback.downloadCallback.latch);
    }
}
