/*
 * Copies cached image bytes to the path chosen by ImageCacheCallback, which starts it through
 * TaskExecutor.execute, then posts a result runnable through TaskExecutor.post. The bytes go first
 * to a sibling file with a .temp suffix. That file is renamed to the final name only after it has
 * been written, flushed and closed. Each outcome reports under key.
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

class WriteFileRunnable implements Runnable {
    final ImageCacheCallback imageCacheCallback;
    final String path;
    final File targetFile;
    final byte[] data;
    /**
     * The report key chosen by ImageCacheCallback; every result runnable reports under it.
     */
    final String key;

    WriteFileRunnable(ImageCacheCallback imageCacheCallback, String path, File targetFile, byte[] data, String key) {
        this.imageCacheCallback = imageCacheCallback;
        this.path = path;
        this.targetFile = targetFile;
        this.data = data;
        this.key = key;
    }

    @Override
    public void run() {
        FileOutputStream os = null;
        try {
            // For example, "/a/b/c.jpg" gives "c.jpg", and a path with no slash keeps the whole
            // string, because lastIndexOf returns -1.
            int index = path.lastIndexOf("/");
            String fileName = path.substring(index + 1);
            Logger.d("UploadAndDownloadManager downloadImageFromCos filePath. fileName = " + fileName);
            // Both files are placed in targetFile's parent directory, which ImageCacheCallback
            // created before scheduling this write.
            File tempFile = new File(targetFile.getParentFile(), fileName + ".temp");
            if (tempFile.exists()) {
                FileUtils.deleteFile(tempFile);
            }
            os = new FileOutputStream(tempFile);
            os.write(data, 0, data.length);
            os.flush();
            // Closed before the rename so that every byte is on disk when the file takes its final
            // name.
            StreamUtils.closeQuietly(os);
            File file = new File(targetFile.getParentFile(), fileName);
            // An old file at the final name is removed, because File.renameTo may fail when the
            // target exists.
            if (file.exists()) {
                FileUtils.deleteFile(file);
            }
            Logger.d("UploadAndDownloadManager downloadImageFromCos renameTo.");
            if (tempFile.renameTo(file) && file.exists()) {
                TaskExecutor.post(new DownloadSuccessRunnable(WriteFileRunnable.this));
            } else {
                Logger.d("UploadAndDownloadManager downloadImageFromCos renameTo fail or file not exists.");
                TaskExecutor.post(new RenameFailRunnable(WriteFileRunnable.this));
            }
        } catch (FileNotFoundException fe) {
            // FileNotFoundException is a subclass of IOException, so it must be caught first to
            // get its own runnable.
            Logger.d("UploadAndDownloadManager downloadImageFromCos FileNotFoundException e = " + fe.getMessage());
            TaskExecutor.post(new FileNotFoundRunnable(WriteFileRunnable.this, fe));
        } catch (IOException ie) {
            Logger.d("UploadAndDownloadManager downloadImageFromCos IOException e = " + ie.getMessage());
            TaskExecutor.post(new IoExceptionRunnable(WriteFileRunnable.this, ie));
        } catch (Exception e) {
            Logger.d("UploadAndDownloadManager downloadImageFromCos Exception e = " + e.getMessage());
            TaskExecutor.post(new ExceptionRunnable(WriteFileRunnable.this, e));
        } finally {
            // Also closes the temp file when a write or flush failed.
            StreamUtils.closeQuietly(os);
        }
    }
}
