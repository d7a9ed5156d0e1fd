/*
 * Turns text into UTF-8 bytes and then into Base64 with no line breaks, and back again; for
 * example, "abc" encodes to "YWJj". decrypt throws IllegalArgumentException on input that is not
 * valid Base64.
 */
package teltario.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * 与服务端约定的传输编码：UTF-8 文本的 Base64 (无换行)。
 */
public class CipherUtil {

    public static String encrypt(String data) {
        return Base64.encodeToString(data.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static String decrypt(String data) {
        return new String(Base64.decode(data, Base64.NO_WRAP), StandardCharsets.UTF_8);
    }
}
