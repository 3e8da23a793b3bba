/*
 * Static helpers for crash files on disk. Listing walks directories recursively and keeps only
 * regular files with a crash, dump or ANR suffix. The path helpers derive the sibling dump and
 * meta files and the guid file from a crash file's base name, so every file of one crash can be
 * found from any one of them. writeText and copyFile create missing parent directories before
 * writing.
 */
package com.brimemex.android.library.crashsdk.utils;

import com.brimemex.android.library.crashsdk.log.Logger;
import com.brimemex.android.library.crashsdk.sys.CrashFileConstants;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/**
 * 崩溃文件的查找、命名与读写。同一次崩溃的各个文件共用数字基名，只是目录与后缀不同。
 */
public final class FileUtils {

    private static final Logger LOG = Logger.create("CrashSDK.FileUtils");

    private FileUtils() {
    }

    public static long getDirSize(File dir) {
        long size = 0;
        // listFiles gives null for a non-directory or a read error; that dir then counts as 0
        // bytes.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                size += file.isDirectory() ? getDirSize(file) : file.length();
            }
        }
        return size;
    }

    public static int getCrashFileCount(File dir) {
        return listCrashFiles(dir).size();
    }

    /**
     * 目录及其子目录下的所有崩溃文件
     */
    public static List<File> listCrashFiles(File dir) {
        List<File> crashFiles = new ArrayList<>();
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    crashFiles.addAll(listCrashFiles(file));
                } else if (isCrashFile(file)) {
                    crashFiles.add(file);
                }
            }
        }
        return crashFiles;
    }

    //java 崩溃、native dump 与 ANR 日志
    public static boolean isCrashFile(File file) {
        String name = file.getName();
        return file.isFile() && (name.endsWith(CrashFileConstants.FileNames.CRASH_SUFFIX)
                || name.endsWith(CrashFileConstants.FileNames.DUMP_SUFFIX)
                || name.endsWith(CrashFileConstants.FileNames.ANR_SUFFIX));
    }

    public static String getBaseName(File file) {
        String name = file.getName();
        // Cuts at the last dot: 1234.crash gives 1234, a.b.dmp gives a.b, and a name without a dot
        // is returned whole.
        int dot = name.lastIndexOf('.');
        return dot < 0 ? name : name.substring(0, dot);
    }

    public static String getDumpPath(File file) {
        return new File(file.getParentFile(), getBaseName(file) + CrashFileConstants.FileNames.DUMP_SUFFIX).getPath();
    }

    public static String getMetaPath(File file) {
        return new File(file.getParentFile(), getBaseName(file) + CrashFileConstants.FileNames.META_SUFFIX).getPath();
    }

    //guid 目录与各崩溃类型目录同级
    public static String getGuidPath(File file) {
        return file.getParentFile().getParent() + File.separator + CrashFileConstants.FileNames.GUID_DIR_NAME
                + File.separator + getBaseName(file) + CrashFileConstants.FileNames.GUID_SUFFIX;
    }

    /**
     * Returns false when the file was not deleted, including when it did not exist.
     */
    public static boolean deleteFile(File file) {
        return file.delete();
    }

    public static boolean deletePath(String path) {
        return deleteFile(new File(path));
    }

    public static boolean copyFile(File source, File target, boolean overwrite) {
        // With overwrite false an existing target is left alone and false is returned; on an
        // IOException the error is logged and false is returned as well.
        if (target.exists() && !overwrite) {
            return false;
        }
        target.getParentFile().mkdirs();
        try (Source in = Okio.source(source); BufferedSink out = Okio.buffer(Okio.sink(target))) {
            out.writeAll(in);
            return true;
        } catch (IOException e) {
            LOG.error("copyFile " + source + " failed", e);
            return false;
        }
    }

    /**
     * Replaces any existing content; the text is encoded as UTF-8, and an IOException reaches the
     * caller.
     */
    public static void writeText(File file, String text) throws IOException {
        file.getParentFile().mkdirs();
        try (BufferedSink sink = Okio.buffer(Okio.sink(file))) {
            sink.writeUtf8(text);
        }
    }
}
