/*
 * Hashes a string's UTF-8 bytes with MD5 and returns the digest as lower-case hex.
 */
package com.elmetra.gps.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 of a string as 32 lower-case hex digits, used as cache file names.
 */
public class MD5Uitls {

    public static String encode(String text) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // String.valueOf turns a null input into "null", so null is hashed as that four-letter
            // text instead of throwing.
            byte[] digest = md.digest(String.valueOf(text).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Each byte is masked to 0–255 and written as two hex digits; for example, byte -1
                // becomes "ff", giving 32 characters in all.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
