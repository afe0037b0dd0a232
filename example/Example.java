package example;

import java.io.IOException;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import me.alvetix.meiteimayek.dictionary.api.Request;
import me.alvetix.meiteimayek.dictionary.api.Token;
import me.alvetix.meiteimayek.dictionary.api.Word;
import me.alvetix.meiteimayek.dictionary.api.WordAll;
import me.alvetix.meiteimayek.dictionary.api.WordSearch;
import me.alvetix.meiteimayek.dictionary.api.json.JSON;
import me.alvetix.meiteimayek.dictionary.api.json.JSONObject;

import okhttp3.Response;

import stubs.DictionaryServer;

/**
 * Runs each job of the library against the stand-in dictionary server and prints what comes back.
 */
public class Example {
    public static void main(String[] args) throws Exception {
        DictionaryServer server = new DictionaryServer(0, "example-key");
        System.setProperty("api.url", "http://localhost:" + server.getPort());

        JSONObject token = (JSONObject) answer(Token.getInstance("example-key"));
        System.out.println("token: " + token);
        String tokenValue = token.getString("token");
        String tokenKey = token.getString("tokenKey");

        System.out.println("word: " + answer(Word.getInstance("en", "water").setToken(tokenValue, tokenKey)));
        System.out.println("page 1: " + answer(WordAll.getInstance("en", 0, 3).setToken(tokenValue, tokenKey)));
        System.out.println("page 2: " + answer(WordAll.getInstance("en", 3, 3).setToken(tokenValue, tokenKey)));
        System.out.println("search: " + answer(WordSearch.getInstance("er", "en", 5).setToken(tokenValue, tokenKey)));

        server.stop();
        // OkHttp's dispatcher threads stay idle for a minute before they end, so exit now.
        System.exit(0);
    }

    /**
     * Calls the request and waits for its answer: the JSON, the server's error message, or the
     * IOException of a failure.
     */
    public static <T extends JSON> Object answer(Request<T> request) throws Exception {
        CompletableFuture<Object> answer = new CompletableFuture<>();
        request.call(new Request.OnRequested<T>() {
            @Override
            public void onResponse(Response response, T jsonCallBack) {
                answer.complete(jsonCallBack);
            }

            @Override
            public void onFailure(IOException e) {
                answer.complete(e);
            }

            @Override
            public void onInvalidRequest(String message) {
                answer.complete(message);
            }
        });

        return answer.get(10, TimeUnit.SECONDS);
    }
}
