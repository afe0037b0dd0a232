/*
 * Runs the library's requests against a DictionaryServer on a loopback port and checks what comes
 * back, using Example.answer to turn each asynchronous callback into a returned value: the JSON,
 * the server's error message, or an IOException. One server serves the whole class. Before each
 * test the api.url system property is pointed at it and a fresh token pair is fetched. Tests that
 * need a silent, closed or misbehaving server open their own socket or HttpServer and repoint
 * api.url.
 */
package me.alvetix.meiteimayek.dictionary.api;

import static example.Example.answer;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.SocketTimeoutException;
import java.util.List;
import java.util.stream.IntStream;

import me.alvetix.meiteimayek.dictionary.api.exception.TokenNotSetException;
import me.alvetix.meiteimayek.dictionary.api.json.JSONArray;
import me.alvetix.meiteimayek.dictionary.api.json.JSONObject;

import com.sun.net.httpserver.HttpServer;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import stubs.DictionaryServer;

public class DictionaryApiTest {
    private static final String KEY = "test-key";
    /**
     * Static so that the server started once in startServer is shared by every test and stopped in
     * stopServer.
     */
    private static DictionaryServer mServer;

    /**
     * Filled by getToken before each test, so no test depends on a token left by another.
     */
    private String mToken;
    private String mTokenKey;

    @BeforeAll
    public static void startServer() throws Exception {
        // Port 0 lets the system choose a free port, which getPort reads back.
        mServer = new DictionaryServer(0, KEY);
    }

    @AfterAll
    public static void stopServer() {
        mServer.stop();
    }

    @BeforeEach
    public void getToken() throws Exception {
        // Reset on every run because the last three tests point api.url at other ports and leave
        // it there.
        System.setProperty("api.url", "http://localhost:" + mServer.getPort());
        JSONObject token = (JSONObject) answer(Token.getInstance(KEY));
        mToken = token.getString("token");
        mTokenKey = token.getString("tokenKey");
    }

    @Test
    public void tokenIsGivenForTheAcceptedKeyOnly() throws Exception {
        assertFalse(mToken.isEmpty());
        assertFalse(mTokenKey.isEmpty());
        // A key other than KEY gets an error reply, which answer returns as the message string
        // rather than JSON.
        assertEquals("invalid key", answer(Token.getInstance("other-key")));
    }

    @Test
    public void wordGivesTheEntryAskedFor() throws Exception {
        // A token set again replaces the one before it.
        JSONObject water = (JSONObject) answer(Word.getInstance("en", "water").setToken("old", "old").setToken(mToken, mTokenKey));
        JSONObject fire = (JSONObject) answer(Word.getInstance("mm", "ꯃꯩ").setToken(mToken, mTokenKey));

        assertEquals("ꯏꯁꯤꯡ", water.getString("mm"));
        assertEquals("fire", fire.getString("en"));
    }

    @Test
    public void wordAllGivesPagesInOrder() throws Exception {
        // The entries sorted by English word run father, fire, fish, house, moon, mother, …, so
        // start 0 and start 3 with limit 3 give two consecutive pages.
        JSONArray first = (JSONArray) answer(WordAll.getInstance("en", 0, 3).setToken(mToken, mTokenKey));
        JSONArray second = (JSONArray) answer(WordAll.getInstance("en", 3, 3).setToken(mToken, mTokenKey));

        assertEquals(List.of("father", "fire", "fish"), words(first));
        assertEquals(List.of("house", "moon", "mother"), words(second));
    }

    @Test
    public void wordSearchGivesMatchesUpToTheLimit() throws Exception {
        // Matching ignores case, so "ER" finds water, mother and father, and the limit of 2 keeps
        // only two of those three.
        JSONArray found = (JSONArray) answer(WordSearch.getInstance("ER", "en", 2).setToken(mToken, mTokenKey));

        assertEquals(2, found.length());
        words(found).forEach(word -> assertTrue(word.contains("er"), word));
    }

    @Test
    public void callWithoutTokenThrowsAndSendsNothing() throws Exception {
        // The socket listens on loopback but is never accepted from until the end, so any
        // connection a request opened would wait in its queue.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            System.setProperty("api.url", "http://localhost:" + socket.getLocalPort());

            // The exception comes from call itself, before any callback, and answer passes it on.
            assertThrows(TokenNotSetException.class, () -> answer(Word.getInstance("en", "water")));
            assertThrows(TokenNotSetException.class, () -> answer(WordAll.getInstance("en", 0, 3)));
            assertThrows(TokenNotSetException.class, () -> answer(WordSearch.getInstance("er", "en", 2)));

            // accept times out only if nothing was queued, which shows that none of the three
            // requests reached the network.
            socket.setSoTimeout(500);
            assertThrows(SocketTimeoutException.class, socket::accept);
        }
    }

    @Test
    public void unreachableServerReachesOnFailure() throws Exception {
        int closedPort;
        // Opening and closing a socket yields a loopback port on which nothing listens, so
        // connecting is refused.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = socket.getLocalPort();
        }
        System.setProperty("api.url", "http://localhost:" + closedPort);

        assertInstanceOf(IOException.class, answer(Token.getInstance(KEY)));
    }

    @Test
    public void bodyThatIsNotJsonReachesOnFailure() throws Exception {
        // Only the token route /t/g/<key> is served, so the keys "empty" and "page" choose which
        // bad reply comes back.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/t/g/empty", exchange -> {
            // A length of -1 sends status 200 with no body at all.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.createContext("/t/g/page", exchange -> {
            byte[] page = "<h1>Internal Server Error</h1>".getBytes();
            // An HTML page with status 500 gives a body that is not JSON.
            exchange.sendResponseHeaders(500, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        server.start();
        System.setProperty("api.url", "http://localhost:" + server.getAddress().getPort());

        try {
            assertInstanceOf(IOException.class, answer(Token.getInstance("empty")));
            assertInstanceOf(IOException.class, answer(Token.getInstance("page")));
        } finally {
            // Stopped in finally so the port is released even when an assertion fails.
            server.stop(0);
        }
    }

    private static List<String> words(JSONArray entries) {
        // Collects the "en" field of each entry, in array order.
        return IntStream.range(0, entries.length()).mapToObj(i -> entries.getJSONObject(i).getString("en")).toList();
    }
}
