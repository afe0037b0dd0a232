/*
 * Builds a keyword search. keyword, lang and limit are packed into a JSON object whose Base64 text
 * fills the path placeholder, and the reply is parsed as an array. setToken must come before call,
 * which otherwise throws TokenNotSetException and sends nothing.
 */
package me.alvetix.meiteimayek.dictionary.api;

import me.alvetix.meiteimayek.dictionary.api.encoding.Base64;
import me.alvetix.meiteimayek.dictionary.api.exception.TokenNotSetException;
import me.alvetix.meiteimayek.dictionary.api.json.JSONArray;
import me.alvetix.meiteimayek.dictionary.api.json.JSONObject;

/**
 * Each getInstance builds a new search for its keyword, lang and limit.
 */
public class WordSearch extends Request<JSONArray> {
    private String mEndPoint = "/w/g/s/:data";

    private String mKeyword;
    private String mLang;
    private int mLimit;

    private boolean isTokenSet = false;

    public static WordSearch getInstance(String keyword, String lang, int limit) {
        return new WordSearch(keyword, lang, limit);
    }

    private WordSearch(String keyword, String lang, int limit) {
        mKeyword = keyword;
        mLang = lang;
        mLimit = limit;

        super.setUrl(mEndPoint.replace(":data", Base64.encode(getData())));
    }

    public WordSearch setToken(String token, String tokenKey) {
        isTokenSet = true;
        setAuthorizationHeaders(token, tokenKey);

        return this;
    }

    /**
     * The JSON text is Base64-encoded from UTF-8 bytes, so a keyword in any script reaches the
     * path as plain ASCII.
     */
    private String getData() {
        JSONObject data = new JSONObject();

        data.put("keyword", mKeyword);
        data.put("lang", mLang);
        data.put("limit", mLimit);

        return data.toString();
    }

    @Override
    public void call(final OnRequested<JSONArray> onRequested) throws Exception {
        if (!isTokenSet)
            throw new TokenNotSetException();

        super.call(onRequested);
    }
}
