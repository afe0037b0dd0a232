/*
 * Checks that Base64.encode followed by decode returns JSON holding Meitei Mayek text unchanged.
 */
package me.alvetix.meiteimayek.dictionary.api.encoding;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

public class Base64Test {
    @Test
    public void meiteiMayekTextComesBackUnchanged() {
        assertEquals("{\"word\":\"ꯃꯤꯇꯩ\"}", Base64.decode(Base64.encode("{\"word\":\"ꯃꯤꯇꯩ\"}")));
    }
}
