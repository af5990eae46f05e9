/*
 * Hashes text with MD5 and returns the digest as lower-case hex.
 */
package com.zendera.module_base.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Utils {
    /** 32 lower-case hex digits of the MD5 of the UTF-8 text. */
    public static String strToMd5By32(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            // %02x keeps leading zeros, e.g. 0x05 becomes "05", so the 16 digest bytes give 32
            // characters.
            for (byte b : digest) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            // The Java platform requires MD5 and UTF-8 to be available, so this path is not
            // expected to run.
            throw new IllegalStateException(e);
        }
    }
}
