/*
 * Stand-in for the catalogue API, which can't be had here: a small HTTPS server on localhost.
 * GET <path of urlapi>all/ answers the JSON array of the catalogue file it is given, and any other
 * path serves the file of that name beside the catalogue (the logos and APKs that it names).
 * Its certificate is the JVM's javax.net.ssl.keyStore, which the build makes and the app trusts.
 */
package catalogue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.net.ssl.SSLContext;

public final class CatalogueServer {

    private static HttpsServer server;
    private static volatile Path catalogue;

    private CatalogueServer() {
    }

    /** Serves the given catalogue file at urlapi (https://localhost:PORT/PATH/); starts the server once. */
    public static synchronized void serve(String urlapi, File catalogueFile) throws Exception {
        catalogue = catalogueFile.toPath().toAbsolutePath();
        if (server != null) {
            return;
        }
        URI api = URI.create(urlapi);
        server = HttpsServer.create(new InetSocketAddress("localhost", api.getPort()), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
        String allPath = api.getPath() + "all/";
        server.createContext("/", exchange -> {
            try (exchange) {
                String path = exchange.getRequestURI().getPath();
                Path dir = catalogue.getParent();
                Path file = path.equals(allPath) ? catalogue : dir.resolve(path.substring(1)).normalize();
                if (!file.startsWith(dir) || !Files.isRegularFile(file)) {
                    exchange.sendResponseHeaders(404, -1);
                    return;
                }
                send(exchange, file);
            }
        });
        server.start();
    }

    private static void send(HttpExchange exchange, Path file) throws IOException {
        String name = file.getFileName().toString();
        String type = name.endsWith(".json") ? "application/json; charset=utf-8"
                : name.endsWith(".png") ? "image/png" : "application/vnd.android.package-archive";
        byte[] body = Files.readAllBytes(file);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
