/*
 * Runs through TaskExecutor.execute from ImageCacheLoadCallback and writes the cached image bytes
 * to disk. It then posts a result runnable: OnImageSavedRunnable on success, or a failure runnable
 * that reports -502. Those runnables read name, targetPath, bytes and loadCallback from this
 * object.
 */
package com.wellevia.activity.cos;

import com.wellevia.activity.executor.TaskExecutor;
import com.wellevia.activity.utils.FileUtils;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.StreamUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves downloaded bytes under targetPath's file name in the directory of file, writing a temp
 * file first. Reports the outcome through a result runnable given to TaskExecutor.post.
 */
class SaveImageRunnable implements Runnable {
    final byte[] bytes;
    final ImageCacheLoadCallback loadCallback;
    /**
     * Identifies the request in every result report, success included, in place of bean.uuid.
     */
    final String name;
    final File file;
    /**
     * Only its last path segment is used, as the file name; the directory comes from file.
     */
    final String targetPath;

    SaveImageRunnable(ImageCacheLoadCallback imageCacheLoadCallback, String targetPath, File file, byte[] bytes, String name) {
        this.loadCallback = imageCacheLoadCallback;
        this.targetPath = targetPath;
        this.file = file;
        this.bytes = bytes;
        this.name = name;
    }

    @Override
    public void run() {
        FileOutputStream fileOutputStream = null;
        try {
            // Keeps everything after the last slash; with no slash lastIndexOf gives -1, so the
            // whole string is kept. Example: "/data/img/a.png" gives "a.png".
            String fileName = this.targetPath.substring(this.targetPath.lastIndexOf("/") + 1);
            Logger.d("UploadAndDownloadManager downloadImageFromCos filePath. fileName = " + fileName);
            // Write to a temporary file first, then rename it to the final name.
            File tempFile = new File(this.file.getParentFile(), fileName + ".temp");
            if (tempFile.exists()) {
                FileUtils.deleteFile(tempFile);
            }
            fileOutputStream = new FileOutputStream(tempFile);
            // A null bytes array throws here and ends in the generic Exception branch; an empty
            // one writes a zero-length file that is still reported as saved.
            fileOutputStream.write(this.bytes, 0, this.bytes.length);
            fileOutputStream.flush();
            // Closed before the rename so the temp file is complete when it is moved.
            StreamUtils.closeQuietly(fileOutputStream);
            File targetFile = new File(this.file.getParentFile(), fileName);
            if (targetFile.exists()) {
                FileUtils.deleteFile(targetFile);
            }
            Logger.d("UploadAndDownloadManager downloadImageFromCos renameTo.");
            // Success needs both the rename and the target existing afterwards; a failed rename
            // leaves the temp file in place.
            if (tempFile.renameTo(targetFile)) {
                if (targetFile.exists()) {
                    TaskExecutor.post(new OnImageSavedRunnable(this));
                    return;
                }
            }
            Logger.d("UploadAndDownloadManager downloadImageFromCos renameTo fail or file not exists.");
            TaskExecutor.post(new OnImageRenameFailRunnable(this));
        } catch (FileNotFoundException e) {
            Logger.d("UploadAndDownloadManager downloadImageFromCos FileNotFoundException e = " + e.getMessage());
            TaskExecutor.post(new OnImageFileNotFoundRunnable(this, e));
        } catch (IOException e) {
            Logger.d("UploadAndDownloadManager downloadImageFromCos IOException e = " + e.getMessage());
            TaskExecutor.post(new OnImageIOErrorRunnable(this, e));
        } catch (Exception e) {
            Logger.d("UploadAndDownloadManager downloadImageFromCos Exception e = " + e.getMessage());
            TaskExecutor.post(new OnImageExceptionRunnable(this, e));
        } finally {
            // Also closes the temp file when a write or flush failed.
            StreamUtils.closeQuietly(fileOutputStream);
        }
    }
}
