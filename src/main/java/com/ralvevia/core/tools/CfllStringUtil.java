/*
 * Small string helpers: emptiness tests that count null as empty, and an MD5 hex digest of text.
 */
package com.ralvevia.core.tools;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class CfllStringUtil {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    /** MD5 of the UTF-8 text as 32 hex digits, upper or lower case; null text gives "". */
    public static String toMd5(String text, boolean upperCase) {
        if (text == null) return "";
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            // The mask turns the signed byte into an int from 0 to 255. Each of the 16 digest
            // bytes then prints as exactly two hex digits, giving 32 characters; byte 0x0A prints
            // as 0a or 0A.
            for (byte b : digest) sb.append(String.format(upperCase ? "%02X" : "%02x", b & 0xff));
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
