/*
 * Posted by SaveImageRunnable for an unexpected exception while saving; reports -502 under the
 * save's name through notifyDownloadFail, passing the request's latch.
 */
package com.wellevia.activity.cos;

class OnImageExceptionRunnable implements Runnable {
    final Exception exception;
    final SaveImageRunnable saveRunnable;

    OnImageExceptionRunnable(SaveImageRunnable saveImageRunnable, Exception exc) {
        this.saveRunnable = saveImageRunnable;
        this.exception = exc;
    }

    @Override
    public void run() {
        CosTransferManager cosTransferManager = this.saveRunnable.loadCallback.downloadCallback.manager;
        // A null exception message shows as "null" in the text.
        cosTransferManager.notifyDownloadFail(this.saveRunnable.loadCallback.downloadCallback.callback, this.saveRunnable.name, -502, "Image downloadBytes : Exception message = " + this.exception.getMessage(), this.saveRunnable.loadCallback.downloadCallback.latch);
    }
}
