package me.alvetix.meiteimayek.dictionary.api.encoding;

public class Base64 {
    public static String encode(String data) {
        StringBuilder str = new StringBuilder();
        // getBytes uses the platform default charset. The encoded output is ASCII, so each byte
        // maps to exactly one char.
        for (Byte b : java.util.Base64.getEncoder().encode(data.getBytes()))
            str.append((char)b.intValue());

        return str.toString();
    }

    public static String decode(String encoded) {
        StringBuilder str = new StringBuilder();
        // Each decoded byte becomes one char, so only single-byte text comes back unchanged.
        for (Byte b : java.util.Base64.getDecoder().decode(encoded))
            str.append((char)b.intValue());

        return str.toString();
    }
}
