/*
 * Builds a paged listing. lang, start and limit are packed into a JSON object whose Base64 text
 * replaces the path placeholder, and the reply is parsed as an array. setToken must be called
 * before call, which otherwise throws TokenNotSetException without sending anything.
 */
package me.alvetix.meiteimayek.dictionary.api;

import me.alvetix.meiteimayek.dictionary.api.encoding.Base64;
import me.alvetix.meiteimayek.dictionary.api.exception.TokenNotSetException;
import me.alvetix.meiteimayek.dictionary.api.json.JSONArray;
import me.alvetix.meiteimayek.dictionary.api.json.JSONObject;

/**
 * Each getInstance builds a new paged listing for its lang, start and limit.
 */
public class WordAll extends Request<JSONArray> {
    private String mEndPoint = "/w/g-a/:data";

    private String mLang;

    private int mStart;
    private int mLimit;

    /**
     * Only setToken sets this. Because the URL is fixed in the constructor, the token can be set
     * at any time before call.
     */
    private boolean isTokenSet = false;

    public static WordAll getInstance(String lang, int start, int limit) {
        return new WordAll(lang, start, limit);
    }

    private WordAll(String lang, int start, int limit) {
        mLang = lang;
        mStart = start;
        mLimit = limit;

        super.setUrl(mEndPoint.replace(":data", Base64.encode(getData())));
    }

    private String getData() {
        JSONObject data = new JSONObject();

        data.put("lang", mLang);
        // start and limit go in as JSON numbers, e.g. start 20 and limit 10 appear unquoted as 20
        // and 10 in the encoded text.
        data.put("start", mStart);
        data.put("limit", mLimit);

        return data.toString();
    }

    public WordAll setToken(String token, String tokenKey) {
        isTokenSet = true;
        setAuthorizationHeaders(token, tokenKey);

        return this;
    }

    @Override
    public void call(final OnRequested<JSONArray> onRequested) throws Exception {
        if (!isTokenSet)
            throw new TokenNotSetException();

        super.call(onRequested);
    }

    public String getLang() {
        return mLang;
    }

    public int getStart() {
        return mStart;
    }

    public int getLimit() {
        return mLimit;
    }
}
