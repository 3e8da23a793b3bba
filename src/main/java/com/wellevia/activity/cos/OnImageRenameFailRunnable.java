/*
 * Posted by SaveImageRunnable when the temp file was written but renameTo failed or the target was
 * missing afterwards. It reports -502 with a fixed text, since there is no exception.
 */
package com.wellevia.activity.cos;

class OnImageRenameFailRunnable implements Runnable {
    final SaveImageRunnable saveRunnable;

    OnImageRenameFailRunnable(SaveImageRunnable saveImageRunnable) {
        this.saveRunnable = saveImageRunnable;
    }

    @Override
    public void run() {
        CosTransferManager cosTransferManager = this.saveRunnable.loadCallback.downloadCallback.manager;
        cosTransferManager.notifyDownloadFail(this.saveRunnable.loadCallback.downloadCallback.callback, this.saveRunnable.name, -502, "Image downloadBytes : renameTo fail or file not exists. ", this.saveRunnable.loadCallback.downloadCallback.latch);
    }
}
