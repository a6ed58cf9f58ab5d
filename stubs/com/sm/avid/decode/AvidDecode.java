// Stand-in for the avid text codec library (not the real library): XOR with the key's UTF-8 bytes, then Base64.
package com.sm.avid.decode;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class AvidDecode {
    private static final String DEFAULT_KEY = "beldedor";

    // The stand-in has nothing to load.
    public static void initWithContext(Context context) {
    }

    public static String encodeTextForString(String plain, String key) {
        if (plain == null) {
            return null;
        }
        return Base64.getEncoder().encodeToString(xor(plain.getBytes(StandardCharsets.UTF_8), key));
    }

    // Returns null for null input or text that is not Base64.
    public static String decodeTextForString(String text, String key) {
        if (text == null) {
            return null;
        }
        try {
            return new String(xor(Base64.getDecoder().decode(text), key), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static byte[] xor(byte[] data, String key) {
        byte[] k = (key == null ? DEFAULT_KEY : key).getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < data.length; i++) {
            data[i] ^= k[i % k.length];
        }
        return data;
    }
}
