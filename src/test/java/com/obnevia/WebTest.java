/*
 * Runs one host for the whole class with API key k1 and fixed stats: Ann breaks 2 stone and Bob 3
 * dirt. It checks the HTML pages and the name redirect, the key check and GET-only rule of the
 * JSON API, and icons served from the class path with a placeholder and input checks. It also
 * checks how protectHtml and solo mode close routes after a config reload.
 */
package com.obnevia;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.ServerSocket;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Jobs 16 to 18: the web pages, the JSON API and the icons, served while the server runs.
 */
class WebTest {
    static TestHost host;
    static final HttpClient CLIENT = HttpClient.newHttpClient();

    @BeforeAll
    static void start() throws Exception {
        host = new TestHost("{\"web\":{\"port\":PORT,\"apiKey\":\"k1\"}}");
        host.run("join Ann", "join Bob", "break Ann minecraft:stone", "break Ann minecraft:stone",
            "break Bob minecraft:dirt", "break Bob minecraft:dirt", "break Bob minecraft:dirt", "leave Ann", "leave Bob");
    }

    /**
     * Adds the X-API-KEY header only when key is non-null and returns the raw bytes, so icons can
     * be compared byte for byte.
     */
    static HttpResponse<byte[]> get(String path, String key) throws Exception {
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create("http://localhost:" + host.port + path));
        if (key != null) {
            request.header("X-API-KEY", key);
        }
        return CLIENT.send(request.build(), HttpResponse.BodyHandlers.ofByteArray());
    }

    static String body(HttpResponse<byte[]> response) {
        return new String(response.body(), StandardCharsets.UTF_8);
    }

    @Test
    void pagesShowPlayersAndLeaderboards() throws Exception {
        assertEquals(200, get("/", null).statusCode());
        assertTrue(body(get("/leaderboard", null)).contains("/leaderboard/blocks_broken_total?limit=10"));
        String board = body(get("/leaderboard/blocks_broken_total?limit=5", null));
        // With limit=5 the board still lists Bob, who leads with 3 blocks, and the page echoes the
        // limit in a pill.
        assertTrue(board.contains(">Bob</a>") && board.contains("<span class=\"pill\"><strong>Limit</strong> 5</span>"), board);
        String player = body(get("/player/" + TestHost.uuid("Ann"), null));
        assertTrue(player.contains("<div class=\"k\">Blocks broken</div><div class=\"v\">2</div>"), player);

        // The name lookup ignores case: ANN redirects to Ann's UUID page.
        HttpResponse<byte[]> redirect = get("/player/name/ANN", null);
        assertEquals(302, redirect.statusCode());
        assertEquals("/player/" + TestHost.uuid("Ann"), redirect.headers().firstValue("Location").orElse(""));
        assertEquals(400, get("/player/not-a-uuid", null).statusCode());
        assertEquals(404, get("/player/" + UUID.randomUUID(), null).statusCode());
        assertEquals(404, get("/player/name/Nobody", null).statusCode());
    }

    @Test
    void apiNeedsTheKeyAndOnlyAnswersGet() throws Exception {
        assertEquals(401, get("/api/player/" + TestHost.uuid("Ann"), null).statusCode());
        assertEquals(401, get("/api/player/" + TestHost.uuid("Ann"), "wrong").statusCode());
        String json = body(get("/api/player/" + TestHost.uuid("Ann"), "k1"));
        assertTrue(json.contains("\"blocks_broken_total\": 2"), json);
        String top = body(get("/api/top/blocks_broken_total?limit=1", "k1"));
        // With limit=1 only the leader comes back: Bob with 3 beats Ann with 2.
        assertTrue(top.contains("\"lastKnownName\": \"Bob\"") && !top.contains("Ann"), top);
        // This POST carries no key yet gets 405, not 401, so the method is refused before the key
        // is checked.
        HttpResponse<byte[]> post = CLIENT.send(HttpRequest.newBuilder(URI.create("http://localhost:" + host.port + "/api/top/x"))
            .POST(HttpRequest.BodyPublishers.noBody()).build(), HttpResponse.BodyHandlers.ofByteArray());
        assertEquals(405, post.statusCode());
    }

    @Test
    void iconsComeFromTheClassPathAndBadIdsAreRefused() throws Exception {
        byte[] expected = WebTest.class.getResourceAsStream("/assets/minecraft/textures/block/stone.png").readAllBytes();
        assertArrayEquals(expected, get("/icon/minecraft:stone.png", null).body());
        // With no texture anywhere, the 1x1 placeholder: width and height end the IHDR fields. An
        // id that no item or block has asks no mirror; here they are asked through a local proxy.
        byte[] placeholder;
        try (ServerSocket proxy = new ServerSocket(0)) {
            System.setProperty("https.proxyHost", "localhost");
            System.setProperty("https.proxyPort", String.valueOf(proxy.getLocalPort()));
            placeholder = get("/icon/minecraft:no_such_texture", null).body();
            // A short accept timeout shows that no connection reached the proxy, so the unknown id
            // made no outgoing request.
            proxy.setSoTimeout(100);
            assertThrows(SocketTimeoutException.class, proxy::accept);
        } finally {
            System.clearProperty("https.proxyHost");
        }
        // After the 8-byte signature and the chunk's length and type, width sits at bytes 16 to 19
        // and height at 20 to 23, big-endian. Reading only the low two bytes is enough for a value
        // of 1.
        assertEquals(1, placeholder[19] + placeholder[18] * 256);
        assertEquals(1, placeholder[23] + placeholder[22] * 256);
        // The id carries an encoded ../ path step and is refused with 400.
        assertEquals(400, get("/icon/minecraft:..%2Fx", null).statusCode());
        // An 81-character id of plain letters is refused, so the accepted length is below 81.
        assertEquals(400, get("/icon/" + "a".repeat(81), null).statusCode());
        // Another namespace gives 404 rather than 400.
        assertEquals(404, get("/icon/other:stone", null).statusCode());
    }

    @Test
    void protectHtmlAndSoloModeCloseThePages() throws Exception {
        // Writes a new config and applies it with reloadConfig on the running server, without
        // starting a new host.
        host.writeConfig("{\"web\":{\"port\":PORT,\"apiKey\":\"k1\",\"protectHtml\":true,\"mode\":\"solo\"}}");
        ObneVia.reloadConfig(host.host.server());
        try {
            assertEquals(401, get("/", null).statusCode());
            assertEquals(200, get("/", "k1").statusCode());
            // In solo mode these routes give 404 with the key and also without it, so they are
            // gone before any key check.
            assertEquals(404, get("/leaderboard", "k1").statusCode());
            assertEquals(404, get("/api/top/blocks_broken_total", null).statusCode());
        } finally {
            // Restores the plain config in finally, so tests that happen to run after this one see
            // open pages whatever their order.
            host.writeConfig("{\"web\":{\"port\":PORT,\"apiKey\":\"k1\"}}");
            ObneVia.reloadConfig(host.host.server());
        }
    }
}
