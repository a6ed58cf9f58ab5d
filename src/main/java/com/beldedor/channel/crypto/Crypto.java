package com.beldedor.channel.crypto;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class Crypto {
    // URL-safe Base64 without padding: reversible, and never contains the record delimiters "|" or "\n".
    public static String encode(String text) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }
}
