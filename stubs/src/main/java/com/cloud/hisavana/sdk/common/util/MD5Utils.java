// Stand-in for the HiSavana ad SDK's MD5 helper (com.cloud.hisavana.sdk.common.util.MD5Utils).
package com.cloud.hisavana.sdk.common.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** MD5 of a text, used by the library to name downloaded files. */
public final class MD5Utils {

    private MD5Utils() {
    }

    /** Lower-case hex MD5 of the UTF-8 bytes of {@code text}; a null text counts as empty. */
    public static String toMd5(String text) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest((text == null ? "" : text).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException("MD5 not available", e);
        }
    }
}
