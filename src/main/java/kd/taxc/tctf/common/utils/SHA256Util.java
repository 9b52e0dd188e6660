/*
 * Hashes text with SHA-256 and writes the 32-byte digest as 64 lower-case hex digits.
 */
package kd.taxc.tctf.common.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * SHA-256 摘要工具类
 */
public class SHA256Util {

    /**
     * The SHA-256 of the text's bytes in that charset, as lower-case hex.
     */
    public static String getSHA256StrJava(String str, String charset) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(str.getBytes(Charset.forName(charset)));
            StringBuilder sb = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                // Masking with 0xff stops negative bytes from sign-extending, so byte -1 prints as
                // ff, and %02x pads 10 to 0a.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-256, so this catch is not expected to run.
            throw new IllegalStateException(e);
        }
    }
}
