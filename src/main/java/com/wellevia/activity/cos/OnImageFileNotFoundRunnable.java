/*
 * Posted by SaveImageRunnable when the temp file cannot be opened for writing. Reports -502
 * through notifyDownloadFail with the save's name and the request's latch.
 */
package com.wellevia.activity.cos;

import java.io.FileNotFoundException;

class OnImageFileNotFoundRunnable implements Runnable {
    final FileNotFoundException exception;
    final SaveImageRunnable saveRunnable;

    OnImageFileNotFoundRunnable(SaveImageRunnable saveImageRunnable, FileNotFoundException fileNotFoundException) {
        this.saveRunnable = saveImageRunnable;
        this.exception = fileNotFoundException;
    }

    @Override
    public void run() {
        CosTransferManager cosTransferManager = this.saveRunnable.loadCallback.downloadCallback.manager;
        // The exception message is appended so this cause can be told apart from the other -502
        // save failures.
        cosTransferManager.notifyDownloadFail(this.saveRunnable.loadCallback.downloadCallback.callback, this.saveRunnable.name, -502, "Image downloadBytes : FileNotFoundException message = " + this.exception.getMessage(), this.saveRunnable.loadCallback.downloadCallback.latch);
    }
}
