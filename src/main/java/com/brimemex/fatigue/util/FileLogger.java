/*
 * Appends one line of text plus a newline to a file, creating missing parent folders first;
 * failures are logged as errors and never thrown.
 */
package com.brimemex.fatigue.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

/**
 * Appends one line to a log file, creating its folder first.
 */
public class FileLogger {

    /**
     * Synchronized on the class so concurrent writers do not interleave their lines.
     */
    public static synchronized void write(String path, String text) {
        File file = new File(path);
        File dir = file.getParentFile();
        // A null parent means a bare file name, so no folder is made; if mkdirs fails, the line is
        // dropped.
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            Logger.error("FatiguePlatform", "FileLogger mkdirs failed: " + dir);
            return;
        }
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file, true), StandardCharsets.UTF_8)) {
            writer.write(text);
            writer.write("\n");
        } catch (IOException e) {
            Logger.error("FatiguePlatform", "FileLogger write failed: " + e.getMessage());
        }
    }
}
