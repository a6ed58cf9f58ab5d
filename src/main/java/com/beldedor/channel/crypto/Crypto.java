package com.beldedor.channel.crypto;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

public class Crypto {
    // URL-safe Base64 without padding: reversible, and never contains the record delimiters "|" or "\n".
    public static String encode(String text) {
        try {
            return Base64.encodeToString(text.getBytes("UTF-8"), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }
}
