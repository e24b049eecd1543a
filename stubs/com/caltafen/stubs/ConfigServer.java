// Stands in for the app's remote configuration server (force-update, shutdown notice, Piano page
// settings and the service addresses, read through ForceUpdateApiInterface): a small local HTTP server.
package com.caltafen.stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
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
public final class ConfigServer extends StandInServer {

    public ConfigServer(Path root, int port) throws IOException {
        super(root, port);
    }

    @Override
    protected void handle(HttpExchange exchange) throws IOException {
        try {
            if (!"GET".equals(exchange.getRequestMethod())) {
                sendJson(exchange, 405, "{\"error\":\"method not allowed\"}");
                return;
            }
            String path = exchange.getRequestURI().getPath();
            Path file = root.resolve(path.replaceFirst("^/+", "")).normalize();
            if (!file.startsWith(root)) {
                sendJson(exchange, 403, "{\"error\":\"forbidden\"}");
                return;
            }
            if (!Files.isRegularFile(file)) {
                sendJson(exchange, 404, "{\"error\":\"not found\"}");
                return;
            }
            byte[] body = Files.readAllBytes(file);
            send(exchange, 200, "application/json; charset=utf-8", body);
        } finally {
            exchange.close();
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
