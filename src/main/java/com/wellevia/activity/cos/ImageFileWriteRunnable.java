/*
 * Writes downloaded bytes to disk for a bytes download request, then posts a result runnable
 * through TaskExecutor.post. That runnable reports success, a rename failure, or one of three
 * exception kinds. The bytes first go to a sibling file with a .temp suffix. That file is renamed
 * to the final name only after it has been written, flushed and closed.
 */
package com.wellevia.activity.cos;

import com.wellevia.activity.executor.TaskExecutor;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.FileUtils;
import com.wellevia.activity.utils.StreamUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

class ImageFileWriteRunnable implements Runnable {
    final BytesDownloadRequestCallback bytesDownloadRequest;
    final String path;
    final File targetFile;
    final byte[] data;

    ImageFileWriteRunnable(BytesDownloadRequestCallback bytesDownloadRequest, String path, File targetFile, byte[] data) {
        this.bytesDownloadRequest = bytesDownloadRequest;
        this.path = path;
        this.targetFile = targetFile;
        this.data = data;
    }

    @Override
    public void run() {
        FileOutputStream os = null;
        try {
            // The file name is the part of path after its last slash, so "/a/b/c.jpg" gives
            // "c.jpg". A path with no slash gives the whole string, because lastIndexOf returns
            // -1.
            int index = path.lastIndexOf("/");
            String fileName = path.substring(index + 1);
            Logger.d("UploadAndDownloadManager downloadImageFromCos filePath. fileName = " + fileName);
            // The temp and final files are placed in targetFile's parent directory, which need not
            // match the directory part of path.
            File tempFile = new File(targetFile.getParentFile(), fileName + ".temp");
            if (tempFile.exists()) {
                FileUtils.deleteFile(tempFile);
            }
            os = new FileOutputStream(tempFile);
            os.write(data, 0, data.length);
            os.flush();
            // The stream is closed before the rename so that every byte is on disk when the file
            // takes its final name.
            StreamUtils.closeQuietly(os);
            File file = new File(targetFile.getParentFile(), fileName);
            // Any old file at the final name is deleted first, because File.renameTo may fail when
            // the target exists.
            if (file.exists()) {
                FileUtils.deleteFile(file);
            }
            Logger.d("UploadAndDownloadManager downloadImageFromCos renameTo.");
            if (tempFile.renameTo(file) && file.exists()) {
                TaskExecutor.post(new BytesDownloadSuccessRunnable(ImageFileWriteRunnable.this));
            } else {
                Logger.d("UploadAndDownloadManager downloadImageFromCos renameTo fail or file not exists.");
                TaskExecutor.post(new BytesRenameFailRunnable(ImageFileWriteRunnable.this));
            }
        } catch (FileNotFoundException fe) {
            // FileNotFoundException is a subclass of IOException, so it must be caught first to
            // get its own runnable.
            Logger.d("UploadAndDownloadManager downloadImageFromCos FileNotFoundException e = " + fe.getMessage());
            TaskExecutor.post(new BytesFileNotFoundRunnable(ImageFileWriteRunnable.this, fe));
        } catch (IOException ie) {
            Logger.d("UploadAndDownloadManager downloadImageFromCos IOException e = " + ie.getMessage());
            TaskExecutor.post(new BytesIoExceptionRunnable(ImageFileWriteRunnable.this, ie));
        } catch (Exception e) {
            Logger.d("UploadAndDownloadManager downloadImageFromCos Exception e = " + e.getMessage());
            TaskExecutor.post(new BytesExceptionRunnable(ImageFileWriteRunnable.this, e));
        } finally {
            // Also closes the temp file when a write or flush failed.
            StreamUtils.closeQuietly(os);
        }
    }
}
