package com.wellevia.activity.cache;

import android.content.Context;

import com.wellevia.activity.callback.ImageDownloadCallback;
import com.wellevia.activity.utils.FileUtils;
import com.wellevia.activity.utils.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 下载图片的本地缓存: one file per key, named by the key's md5, in the app's cache folder. The
 * downloads put what they fetched here; loadImage answers from it on the calling thread.
 */
public class ImageCacheManager {
    private volatile File cacheDir;

    private static class ImageCacheManagerHolder {
        private static final ImageCacheManager INSTANCE = new ImageCacheManager();
    }

    public static ImageCacheManager getInstance() {
        return ImageCacheManagerHolder.INSTANCE;
    }

    public void init(Context context) {
        cacheDir = new File(context.getCacheDir(), "cos_image");
    }

    /**
     * A hit gives the key, the cached file and its bytes; a miss (or an unreadable file) gives
     * the key back through onFail.
     */
    public void loadImage(String key, ImageDownloadCallback callback) {
        File file = fileOf(key);
        if (file != null && file.isFile()) {
            try {
                callback.onSucceed(key, file.getAbsolutePath(), Files.readAllBytes(file.toPath()));
                return;
            } catch (IOException e) {
                Logger.e("ImageCacheManager read " + file + " e = " + e.getMessage());
            }
        }
        callback.onFail(key);
    }

    /**
     * Keeps the bytes under the key; the cached file's path, or null when it can't be written.
     */
    public String put(String key, byte[] data) {
        File file = fileOf(key);
        if (file == null || !FileUtils.createOrExistsDir(file.getParentFile())) {
            return null;
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
            return file.getAbsolutePath();
        } catch (IOException e) {
            Logger.e("ImageCacheManager write " + file + " e = " + e.getMessage());
            return null;
        }
    }

    private File fileOf(String key) {
        if (cacheDir == null || key == null) {
            return null;
        }
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
            return new File(cacheDir, String.format("%032x", new BigInteger(1, md5)));
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }
}
