package me.alvetix.meiteimayek.dictionary.api;

import me.alvetix.meiteimayek.dictionary.api.json.JSONObject;

/**
 * One shared instance. Later getInstance calls return it and ignore their key.
 */
public class Token extends Request<JSONObject> {
    private static Token mSelf = null;
    private String mEndPoint = "/t/g/:token";
    private String mKey;

    public static Token getInstance(String key) {
        if (mSelf == null)
            return mSelf = new Token(key);

        return mSelf;
    }

    private Token(String key) {
        mKey = key;
        // mEndPoint is already set here because field initializers run before the constructor
        // body. The key is put into the path unencoded.
        super.setUrl(mEndPoint.replace(":token", key));
    }

    public String getKey() {
        return mKey;
    }

    public String getEndPoint() {
        return mEndPoint;
    }
}
