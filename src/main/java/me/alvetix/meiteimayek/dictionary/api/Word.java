/*
 * Builds a single-word lookup. The constructor packs lang and word into a JSON object,
 * Base64-encodes its text and puts that into the path, so the whole query travels in the URL.
 * setToken must run before call, which otherwise throws TokenNotSetException before anything is
 * sent.
 */
package me.alvetix.meiteimayek.dictionary.api;

import me.alvetix.meiteimayek.dictionary.api.encoding.Base64;
import me.alvetix.meiteimayek.dictionary.api.exception.TokenNotSetException;
import me.alvetix.meiteimayek.dictionary.api.json.JSONObject;

/**
 * Each getInstance builds a new request for its lang and word.
 */
public class Word extends Request<JSONObject> {
    private String mEndPoint = "/w/g/:data";

    private String mLang;
    private String mWord;

    /**
     * Only setToken sets this. call checks it, so the authorization headers are on the builder
     * before sending.
     */
    private boolean isTokenSet = false;

    public static Word getInstance(String lang, String word) {
        return new Word(lang, word);
    }

    private Word(String lang, String word) {
        mLang = lang;
        mWord = word;

        // The mEndPoint initializer has already run at this point, so the placeholder is present
        // to be replaced.
        super.setUrl(mEndPoint.replace(":data", Base64.encode(getData())));
    }

    private String getData() {
        JSONObject data = new JSONObject();

        data.put("lang", mLang);
        data.put("word", mWord);

        return data.toString();
    }

    public Word setToken(String token, String tokenKey) {
        isTokenSet = true;
        setAuthorizationHeaders(token, tokenKey);

        return this;
    }

    @Override
    public void call(final OnRequested<JSONObject> onRequested) throws Exception {
        if (!isTokenSet)
            throw new TokenNotSetException();

        super.call(onRequested);
    }

    public String getLang() {
        return mLang;
    }

    public String getWord() {
        return mWord;
    }

    public String getEndPoint() {
        return mEndPoint;
    }
}
