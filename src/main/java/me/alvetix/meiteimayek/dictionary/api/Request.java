/*
 * Wraps an OkHttp client and request builder to send one asynchronous GET to an address made of a
 * configurable base plus a path that each subclass sets in its constructor through setUrl.
 * Subclasses may add authorization headers. call(OnRequested) then enqueues the request and routes
 * the reply to the invalid-request, parsed-result or failure callback. The builder keeps its
 * headers between calls, so one instance can be sent again with the same headers.
 */
package me.alvetix.meiteimayek.dictionary.api;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import me.alvetix.meiteimayek.dictionary.api.json.JSON;
import me.alvetix.meiteimayek.dictionary.api.json.JSONArray;
import me.alvetix.meiteimayek.dictionary.api.json.JSONObject;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Response;

import org.json.JSONException;

/**
 * T names the JSON shape the endpoint is expected to return, either an object or an array.
 */
public abstract class Request<T extends JSON> {
    protected OkHttpClient mHttpClient;
    protected okhttp3.Request.Builder mReqBuilder;

    private Callback mCallBack = null;

    /**
     * Read from the api.url system property when the object is built, with a fixed fallback; field
     * initializers run before a subclass constructor body, so setUrl already sees this value.
     */
    protected String mBaseUrl = System.getProperty("api.url", "https://api.example");
    protected String mUrl = "";

    private String mToken = "";
    private String mTokenKey = "";

    public interface OnRequested<T extends JSON> {
        void onResponse(Response response, T jsonCallBack);

        void onFailure(IOException e);

        void onInvalidRequest(String message);
    }

    public Request() {
        mHttpClient = new OkHttpClient.Builder().build();
        mReqBuilder = new okhttp3.Request.Builder();
    }

    /**
     * Prefixes the base, e.g. a path "/t/g/abc" gives mBaseUrl followed by "/t/g/abc"; a second
     * call replaces mUrl rather than extending it.
     */
    protected void setUrl(String url) {
        mUrl = mBaseUrl + url;
    }

    /**
     * addHeader appends instead of replacing, so a name already on the builder is sent twice; the
     * order taken from a HashMap is unspecified.
     */
    public Request addHeaders(Map<String, String> headers) {
        for (int  i = 0; i < headers.size(); i += 1) {
            String name = headers.keySet().toArray()[i].toString();
            mReqBuilder.addHeader(name, headers.get(name));
        }

        return this;
    }

    /**
     * Both names are removed before being added again, so calling this twice replaces the earlier
     * token instead of sending two pairs.
     */
    protected Request setAuthorizationHeaders(String token, String tokenKey) {
        mToken = token;
        mTokenKey = tokenKey;

        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", "Bearer " + mToken);
        headers.put("t", mTokenKey);

        mReqBuilder.removeHeader("Authorization").removeHeader("t");
        return addHeaders(headers);
    }

    public okhttp3.Request createRequest() {
        return mReqBuilder.url(mUrl).build();
    }

    /**
     * The callback must be stored first, because the private call() reads it from the field.
     */
    protected void call(final Callback callBack) {
        mCallBack = callBack;
        call();
    }

    public void call(final Request.OnRequested<T> onRequested) throws Exception {
        call(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                onRequested.onFailure(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A 400 reply is expected to hold a JSON object with an error string; each branch
                // reads the body only once, since an OkHttp body can be consumed a single time.
                if (response.code() == 400) {
                    onRequested.onInvalidRequest(new JSONObject(response.body().string()).getString("error"));
                    return;
                }

                // An empty body or one that is not JSON, such as a 500 error page, reaches onFailure.
                String json = response.body().string();
                JSON parsed;
                try {
                    // A leading '[' marks an array response, anything else is parsed as an object
                    if (json.startsWith("["))
                        parsed = new JSONArray(json);
                    else
                        parsed = new JSONObject(json);
                } catch (JSONException e) {
                    onRequested.onFailure(new IOException("HTTP " + response.code() + ": " + e.getMessage(), e));
                    return;
                }

                // The cast is unchecked, so T must match the array or object shape this endpoint
                // returns.
                onRequested.onResponse(response, (T) parsed);
            }
        });
    }

    private void call() {
        // enqueue returns at once, and the callback runs later on an OkHttp worker thread rather
        // than the caller's thread.
        mHttpClient.newCall(createRequest()).enqueue(mCallBack);
    }

    public String getUrl() {
        return mUrl;
    }

    public String getToken() {
        return mToken;
    }

    public String getTokenKey() {
        return mTokenKey;
    }
}
