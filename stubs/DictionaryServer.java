/*
 * A stand-in for the dictionary API server, which can't be reached from here: a plain HTTP
 * server on localhost that answers the library's routes from a short table of entries, for the
 * example and the tests.
 */
package stubs;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Stream;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DictionaryServer {
    private static final List<JSONObject> ENTRIES = Stream.of(
            "water:ꯏꯁꯤꯡ", "fire:ꯃꯩ", "sun:ꯅꯨꯃꯤꯠ", "moon:ꯊꯥ", "rice:ꯆꯥꯛ",
            "house:ꯌꯨꯝ", "mother:ꯏꯃꯥ", "father:ꯏꯄꯥ", "fish:ꯉꯥ", "sky:ꯑꯇꯤꯌꯥ")
            .map(pair -> pair.split(":"))
            .map(words -> new JSONObject().put("en", words[0]).put("mm", words[1]))
            .toList();

    private final HttpServer mServer;
    private final String mApiKey;
    private final Map<String, String> mTokenKeys = new ConcurrentHashMap<>();

    public DictionaryServer(int port, String apiKey) throws IOException {
        mApiKey = apiKey;
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mServer.createContext("/", this::handle);
        mServer.start();
    }

    public int getPort() {
        return mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath();
        try {
            if (path.startsWith("/t/g/"))
                send(exchange, 200, token(path.substring("/t/g/".length())).toString());
            else if (!isAuthorized(exchange))
                throw new IllegalArgumentException("invalid token");
            else if (path.startsWith("/w/g/s/"))
                send(exchange, 200, search(data(path, "/w/g/s/")).toString());
            else if (path.startsWith("/w/g-a/"))
                send(exchange, 200, all(data(path, "/w/g-a/")).toString());
            else if (path.startsWith("/w/g/"))
                send(exchange, 200, word(data(path, "/w/g/")).toString());
            else
                throw new IllegalArgumentException("unknown route");
        } catch (IllegalArgumentException | JSONException e) {
            send(exchange, 400, new JSONObject().put("error", e.getMessage()).toString());
        }
    }

    private JSONObject token(String key) {
        if (!key.equals(mApiKey))
            throw new IllegalArgumentException("invalid key");

        String token = UUID.randomUUID().toString();
        String tokenKey = UUID.randomUUID().toString();
        mTokenKeys.put(token, tokenKey);

        return new JSONObject().put("token", token).put("tokenKey", tokenKey);
    }

    private boolean isAuthorized(HttpExchange exchange) {
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        String tokenKey = exchange.getRequestHeaders().getFirst("t");

        return authorization != null && authorization.startsWith("Bearer ") && tokenKey != null
                && tokenKey.equals(mTokenKeys.get(authorization.substring("Bearer ".length())));
    }

    private static JSONObject data(String path, String prefix) {
        byte[] bytes = Base64.getDecoder().decode(path.substring(prefix.length()));
        JSONObject data = new JSONObject(new String(bytes, StandardCharsets.UTF_8));
        if (!List.of("en", "mm").contains(data.getString("lang")))
            throw new IllegalArgumentException("unknown lang");

        return data;
    }

    private static JSONArray search(JSONObject data) {
        String lang = data.getString("lang");
        String keyword = data.getString("keyword").toLowerCase();

        return new JSONArray(ENTRIES.stream()
                .filter(entry -> entry.getString(lang).toLowerCase().contains(keyword))
                .limit(data.getInt("limit")).toList());
    }

    private static JSONArray all(JSONObject data) {
        String lang = data.getString("lang");

        return new JSONArray(ENTRIES.stream()
                .sorted(Comparator.comparing((JSONObject entry) -> entry.getString(lang)))
                .skip(data.getInt("start")).limit(data.getInt("limit")).toList());
    }

    private static JSONObject word(JSONObject data) {
        String lang = data.getString("lang");
        String word = data.getString("word");

        return ENTRIES.stream()
                .filter(entry -> entry.getString(lang).equals(word))
                .findFirst().orElseThrow(() -> new IllegalArgumentException("word not found"));
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
