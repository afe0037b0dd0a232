/*
 * Builds the request for the /t/g/ path with the key inserted as-is, not Base64-encoded. Unlike
 * the word requests, its call has no token check, so it can be sent without authorization headers.
 */
package me.alvetix.meiteimayek.dictionary.api;

import me.alvetix.meiteimayek.dictionary.api.json.JSONObject;

/**
 * Each getInstance builds a new token request for its key.
 */
public class Token extends Request<JSONObject> {
    private String mEndPoint = "/t/g/:token";
    private String mKey;

    public static Token getInstance(String key) {
        return new Token(key);
    }

    private Token(String key) {
        mKey = key;
        super.setUrl(mEndPoint.replace(":token", key));
    }

    public String getKey() {
        return mKey;
    }

    public String getEndPoint() {
        return mEndPoint;
    }
}
