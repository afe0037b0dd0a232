package me.alvetix.meiteimayek.dictionary.api.encoding;

import java.nio.charset.StandardCharsets;

public class Base64 {
    public static String encode(String data) {
        StringBuilder str = new StringBuilder();
        // The text goes out as UTF-8 bytes. The encoded output is ASCII, so each byte
        // maps to exactly one char.
        for (byte b : java.util.Base64.getEncoder().encode(data.getBytes(StandardCharsets.UTF_8)))
            str.append((char) b);

        return str.toString();
    }

    public static String decode(String encoded) {
        // The decoded bytes are read back as UTF-8, as encode wrote them.
        return new String(java.util.Base64.getDecoder().decode(encoded), StandardCharsets.UTF_8);
    }
}
