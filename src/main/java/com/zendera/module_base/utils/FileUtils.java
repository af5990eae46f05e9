/*
 * Reads and writes whole text files as UTF-8 by path. I/O failures are swallowed: reading gives
 * null, while writing only prints the stack trace.
 */
package com.zendera.module_base.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {
    /** Null when there is no path or no readable file. */
    public static String readFileToString(String path) {
        if (path == null) return null;
        try (InputStream in = new FileInputStream(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            // read returns -1 at end of stream, which ends the loop; bytes are collected before
            // decoding, so a UTF-8 character split across two reads still decodes whole.
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toString("UTF-8");
        } catch (IOException e) {
            return null;
        }
    }

    public static void writeStringToFile(String path, String text) {
        if (path == null) return;
        // Creates missing parent directories first, since FileOutputStream fails when they don't
        // exist.
        new File(path).getParentFile().mkdirs();
        // FileOutputStream truncates an existing file, so the text replaces its earlier content.
        try (OutputStream out = new FileOutputStream(path)) {
            out.write(text.getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
