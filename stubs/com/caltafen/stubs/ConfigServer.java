// Stands in for the app's remote configuration server (force-update, shutdown notice and Piano
// page settings, read through ForceUpdateApiInterface): a small local HTTP server.
package com.caltafen.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Serves GET requests from a folder: the request path maps to the file of the same relative path
 * (e.g. GET /config/piano_page_config.json reads &lt;folder&gt;/config/piano_page_config.json), answered
 * as application/json. A missing file is a 404; a path that leaves the folder is a 403; any other
 * method is a 405.
 *
 * Usage: java com.caltafen.stubs.ConfigServer &lt;folder&gt; [port, default 18081]
 */
public final class ConfigServer {

    private final HttpServer server;
    private final Path root;

    public ConfigServer(Path root, int port) throws IOException {
        this.root = root.toAbsolutePath().normalize();
        this.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        this.server.createContext("/", this::handle);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** The port actually bound (useful when 0 was asked for). */
    public int getPort() {
        return server.getAddress().getPort();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            if (!"GET".equals(exchange.getRequestMethod())) {
                send(exchange, 405, "{\"error\":\"method not allowed\"}");
                return;
            }
            String path = exchange.getRequestURI().getPath();
            Path file = root.resolve(path.replaceFirst("^/+", "")).normalize();
            if (!file.startsWith(root)) {
                send(exchange, 403, "{\"error\":\"forbidden\"}");
                return;
            }
            if (!Files.isRegularFile(file)) {
                send(exchange, 404, "{\"error\":\"not found\"}");
                return;
            }
            byte[] body = Files.readAllBytes(file);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } finally {
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, int status, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 1) {
            System.err.println("usage: ConfigServer <folder> [port]");
            System.exit(2);
        }
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 18081;
        ConfigServer configServer = new ConfigServer(Paths.get(args[0]), port);
        configServer.start();
        System.out.println("ConfigServer serving " + configServer.root + " on http://127.0.0.1:" + configServer.getPort() + "/");
    }
}
