/*
 * Posted by SaveImageRunnable when an IOException other than FileNotFoundException escapes the
 * write. Reports -502 under the save's name with the request's latch.
 */
package com.wellevia.activity.cos;

import java.io.IOException;

class OnImageIOErrorRunnable implements Runnable {
    final IOException exception;
    final SaveImageRunnable saveRunnable;

    OnImageIOErrorRunnable(SaveImageRunnable saveImageRunnable, IOException exception) {
        this.saveRunnable = saveImageRunnable;
        this.exception = exception;
    }

    @Override
    public void run() {
        CosTransferManager cosTransferManager = this.saveRunnable.loadCallback.downloadCallback.manager;
        // Same code as the other save failures; only the message text tells them apart.
        cosTransferManager.notifyDownloadFail(this.saveRunnable.loadCallback.downloadCallback.callback, this.saveRunnable.name, -502, "Image downloadBytes : IOException message = " + this.exception.getMessage(), this.saveRunnable.loadCallback.downloadCallback.latch);
    }
}
