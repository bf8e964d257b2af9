/*
 * Hashes a string's UTF-8 bytes with MD5 and returns 32 lowercase hex characters.
 */
package com.solvivel.user.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5加密（32位小写）
 */
public class MD5 {
    private static final MD5 instance = new MD5();

    public static MD5 getInstance() {
        return instance;
    }

    public String getMD5(String plain) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(plain.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff turns a negative byte into 0 to 255, and %02x pads to two
                // digits. For example, byte 0x0a gives "0a", so every byte adds two characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            // MD5 and UTF-8 are required on every Java platform, so these exceptions are rethrown
            // unchecked instead of being declared.
            throw new IllegalStateException(e);
        }
    }
}
