/*
 * Tests PackBrowser against a local HTTP server: searching for tagged packs, fetching and caching
 * project details, downloading a version's file into the mods folder, and mapping failures to
 * message keys. setUp binds an ephemeral port, points the gunskins.packs.api property at it and
 * registers fixed JSON replies shaped like the Modrinth v2 API. tearDown stops the server and
 * clears the property. Every handler records the decoded query of the latest request so a test can
 * check what was sent.
 */
package com.norvolia.gunskins.skins;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.net.http.HttpTimeoutException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class PackBrowserTest {

    private HttpServer server;
    private String base;
    /**
     * Written on the server's handler thread and read on the test thread, hence volatile.
     */
    private volatile String lastQuery;

    @BeforeEach
    void setUp() throws IOException {
        // Port 0 lets the system choose a free port, which the next line reads back, so runs never
        // clash over a fixed one.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty("gunskins.packs.api", base + "/v2");
        // Two hits, and only the first title carries the "[TACZ] SkinPack" prefix; the second has
        // no prefix and no other fields.
        route("/v2/search", "{\"hits\":["
                + "{\"project_id\":\"p1\",\"slug\":\"desert\",\"project_type\":\"resourcepack\","
                + "\"title\":\"[TACZ] SkinPack Desert\",\"description\":\"sand\",\"downloads\":1200,\"follows\":7,"
                + "\"icon_url\":\"" + base + "/icon.png\",\"gallery\":[\"" + base + "/g1.png\"]},"
                + "{\"project_id\":\"p2\",\"title\":\"Some other pack\"}]}");
        route("/v2/project/p1", "{\"body\":\"Long text\",\"gallery\":[{\"url\":\"" + base + "/big1.png\"},{\"url\":\"" + base + "/big2.png\"}]}");
        // Versions are listed newest first, and the newest lists a non-primary file before its
        // primary one, so download must choose by the primary flag, not by position.
        route("/v2/project/p1/version", "["
                + "{\"files\":[{\"url\":\"" + base + "/files/extra.zip\",\"filename\":\"extra.zip\",\"primary\":false},"
                + "{\"url\":\"" + base + "/files/new.zip\",\"filename\":\"new.zip\",\"primary\":true}]},"
                + "{\"files\":[{\"url\":\"" + base + "/files/old.zip\",\"filename\":\"old.zip\",\"primary\":true}]}]");
        // Only new.zip is served; any other file path gets a 404.
        route("/files/new.zip", "NEW");
        server.start();
    }

    @AfterEach
    void tearDown() {
        server.stop(0);
        System.clearProperty("gunskins.packs.api");
    }

    /** Paths with no route get the server's own 404. */
    private void route(String path, String text) {
        server.createContext(path, exchange -> {
            // getRawQuery gives null for a request with no query; String.valueOf turns that into
            // the text "null" so the decode does not fail.
            lastQuery = URLDecoder.decode(String.valueOf(exchange.getRequestURI().getRawQuery()), StandardCharsets.UTF_8);
            byte[] body = text.getBytes(StandardCharsets.UTF_8);
            // The length is the byte count of the UTF-8 body, so the client reads exactly those
            // bytes.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
    }

    private static Throwable failure(CompletableFuture<?> future) {
        // join wraps the future's failure in a CompletionException, and the wrapper is returned
        // for errorKey to unwrap.
        return assertThrows(CompletionException.class, future::join);
    }

    @Test
    void listKeepsOnlyTaggedPacks() {
        // The user's words go after the tag prefix in the query, and the unprefixed second hit is
        // filtered out.
        List<PackBrowser.Remote> found = PackBrowser.list("sand camo").join();

        assertTrue(lastQuery.startsWith("query=[TACZ] SkinPack sand camo&"), lastQuery);
        assertEquals(1, found.size());
        PackBrowser.Remote pack = found.get(0);
        assertEquals("p1", pack.id);
        assertEquals(7, pack.followers);
        assertEquals(base + "/icon.png", pack.iconUrl);
        assertEquals(List.of(base + "/g1.png"), pack.gallery);
        // The page URL is built from project_type and slug on modrinth.com, not from the test
        // server's address.
        assertEquals("https://modrinth.com/resourcepack/desert", pack.pageUrl());
    }

    @Test
    void detailsAreFetchedOnceThenCached() {
        // No other test in this class fetches details for p1, so the cache must start empty for
        // it.
        assertNull(PackBrowser.cachedDetails("p1"));

        PackBrowser.Details details = PackBrowser.details("p1").join();

        assertEquals("Long text", details.body);
        assertEquals(List.of(base + "/big1.png", base + "/big2.png"), details.images);
        // The cache hands back the same object, so later lookups for p1 make no request.
        assertSame(details, PackBrowser.cachedDetails("p1"));
    }

    @Test
    void downloadSavesThePrimaryFileOfTheNewestVersion() throws IOException {
        // The folder emptyModsDir returns is where download writes and where PackOrder looks.
        Path mods = TestConfig.emptyModsDir();
        // An empty search still sends the prefix, so the first hit is p1.
        PackBrowser.Remote pack = PackBrowser.list("").join().get(0);

        assertEquals("new.zip", PackBrowser.download(pack).join());
        assertArrayEquals("NEW".getBytes(StandardCharsets.UTF_8), Files.readAllBytes(mods.resolve("new.zip")));
        // The downloaded zip at once appears in PackOrder's list.
        assertEquals(List.of("new.zip"), PackOrder.names());
    }

    @Test
    void errorKeys() throws IOException {
        // A project id with no route gets the server's 404, which maps to the server key.
        assertEquals("gunskins.packs.error.server", PackBrowser.errorKey(failure(PackBrowser.details("gone"))));

        int closed;
        // Binding and closing a socket leaves a port with nothing listening, so the request is
        // refused and maps to the offline key.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            closed = socket.getLocalPort();
        }
        assertEquals("gunskins.packs.error.offline",
                PackBrowser.errorKey(failure(PackBrowser.bytes("http://127.0.0.1:" + closed + "/icon.png"))));

        assertEquals("gunskins.packs.error.timeout",
                PackBrowser.errorKey(new CompletionException(new HttpTimeoutException("slow"))));
        // A cause that is not a network failure gives an empty key.
        assertEquals("", PackBrowser.errorKey(new CompletionException(new IllegalStateException("bad json"))));
    }
}
