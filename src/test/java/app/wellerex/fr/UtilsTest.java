/*
 * Tests the Utils HTTP helpers and device detection. The GET tests use the catalogue server, and
 * the POST tests use a local plain-HTTP server that records what it receives. answer() turns a
 * helper's callback into a blocking result so the test can assert on it. freePort() supplies a
 * port with nothing listening, which lets the tests check connection failures.
 */
package app.wellerex.fr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    /** Hands what a callback gets to the test: the answer, or the error. */
    private static Object answer(Consumer<Utils.ResponseCallback> call) throws Exception {
        CompletableFuture<Object> got = new CompletableFuture<>();
        call.accept(new Utils.ResponseCallback() {
            @Override
            public void onResponse(String response) {
                got.complete(response);
            }

            @Override
            public void onError(Exception e) {
                got.complete(e);
            }
        });
        // The ten-second limit makes a callback that never fires throw TimeoutException instead of
        // hanging the test.
        return got.get(10, TimeUnit.SECONDS);
    }

    private static int freePort() throws Exception {
        // Binding port 0 lets the system choose a free port, and closing the socket leaves nothing
        // listening on it.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    @Test
    public void getBringsBackTheBodyOrTheError() throws Exception {
        Screens.serveTestCatalogue();
        // The lines are joined with nothing between them, so the GET helpers are expected to
        // return the body without its line breaks.
        String body = String.join("", Files.readAllLines(Path.of(getClass().getResource("/catalogue.json").toURI())));
        // The all/ path is where the catalogue server answers with the catalogue JSON, and "?"
        // adds an empty query.
        String url = MyApplication.urlapi + "all/?";
        assertEquals(body, Utils.sendHttpGETRequest(url));
        assertEquals(body, answer(c -> Utils.sendHttpGETRequestAsync(url, "Bearer jeton", c)));
        // Nothing listens on this port, so the async GET is expected to report an exception
        // through onError.
        String nobody = "https://localhost:" + freePort() + "/?";
        assertTrue(answer(c -> Utils.sendHttpGETRequestAsync(nobody, c)) instanceof Exception);
    }

    @Test
    public void postSendsJsonWithTheTokenAndHandsOnAnswersErrorsAndFailures() throws Exception {
        // Port 0 picks a free port, which is read back through getAddress for the base URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        CompletableFuture<String> seen = new CompletableFuture<>();
        // The handler records the token header, the content type and the body in one string, so a
        // single assertion checks all three.
        server.createContext("/", exchange -> {
            String sent = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            seen.complete(exchange.getRequestHeaders().getFirst("X-App-Token") + " "
                    + exchange.getRequestHeaders().getFirst("Content-Type") + " " + sent);
            // Requests to /refus get a 403 with a JSON error body, and every other path gets a
            // 200.
            boolean refused = exchange.getRequestURI().getPath().equals("/refus");
            byte[] body = (refused ? "{\"erreur\": \"refusé\"}" : "{\"ok\": true}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(refused ? 403 : 200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            String base = "http://localhost:" + server.getAddress().getPort();
            assertEquals("{\"ok\": true}",
                    answer(c -> Utils.sendHttpPostRequestAsync(base + "/ok", "{\"nom\": \"télé\"}", c)));
            // The body arrives unchanged, including its accented character, and it is sent as
            // UTF-8 JSON with the app token header.
            assertEquals("YOUR_APP_TOKEN application/json; charset=UTF-8 {\"nom\": \"télé\"}", seen.get());
            // The test expects a 403 to hand its error body to onResponse, not to onError.
            assertEquals("{\"erreur\": \"refusé\"}",
                    answer(c -> Utils.sendHttpPostRequestAsync(base + "/refus", "{}", c)));
        } finally {
            server.stop(0);
        }
        String nobody = "http://localhost:" + freePort() + "/";
        // A refused connection reaches onError as a ConnectException.
        assertTrue(answer(c -> Utils.sendHttpPostRequestAsync(nobody, "{}", c)) instanceof ConnectException);
    }

    @Test
    @Config(qualifiers = "television")
    public void detectsTheDeviceType() {
        // The television qualifier is expected to give "tv".
        assertEquals("tv", Utils.detectDeviceType(RuntimeEnvironment.getApplication()));
        RuntimeEnvironment.setQualifiers("desk");
        // The desk UI mode is expected to give "tablette".
        assertEquals("tablette", Utils.detectDeviceType(RuntimeEnvironment.getApplication()));
        RuntimeEnvironment.setQualifiers("w600dp-h960dp");
        // A screen 600dp wide counts as "tablette", while the 320dp screen below counts as
        // "mobile".
        assertEquals("tablette", Utils.detectDeviceType(RuntimeEnvironment.getApplication()));
        RuntimeEnvironment.setQualifiers("w320dp-h470dp");
        assertEquals("mobile", Utils.detectDeviceType(RuntimeEnvironment.getApplication()));
    }
}
