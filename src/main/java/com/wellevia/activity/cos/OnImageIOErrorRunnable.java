package com.wellevia.activity.cos;

import java.io.IOException;

/**
 * Reports -502 with the message of an IOException from writing, flushing or closing the temp file.
 * The failure is reported under the saved name, with the latch passed along.
 */
class OnImageIOErrorRunnable implements Runnable {
    final IOException exception;
    final SaveImageRunnable saveRunnable;

    OnImageIOErrorRunnable(SaveImageRunnable saveImageRunnable, IOException iOException) {
        this.saveRunnable = saveImageRunnable;
        this.exception = iOException;
    }

    @Override // java.lang.Runnable
    public void run() {
        CosTransferManager cosTransferManager = this.saveRunnable.loadCallback.downloadCallback.manager;
        SaveImageRunnable saveImageRunnable = this.saveRunnable;
        cosTransferManager.notifyDownloadFail(saveImageRunnable.loadCallback.downloadCallback.callback, saveImageRunnable.name, -502, "Image downloadBytes : IOException message = " + this.exception.getMessage(), this.saveRunnable.loadCallback.downloadCallback.latch);
    }
}
