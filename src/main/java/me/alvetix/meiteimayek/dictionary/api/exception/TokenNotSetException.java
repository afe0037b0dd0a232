/*
 * Checked exception that call on the word requests throws when setToken was skipped.
 */
package me.alvetix.meiteimayek.dictionary.api.exception;

public class TokenNotSetException extends Exception {
    public TokenNotSetException() {
        super("Token Not Set");
    }
}
