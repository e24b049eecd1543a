// Stands in for the NetSuite catalogue service of the marketplace (records of products, item
// collections, vendors, campaigns and locations, and the images they name): a small local HTTP
// server that reads them from a folder.
package com.caltafen.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Serves GET requests from a folder:
 * <ul>
 * <li>{@code /records/<type>/<id>}: the record in {@code <folder>/records/<type>/<id>.json}
 * ({"id","recordType","values":{...}}); 404 when there is none.</li>
 * <li>{@code /records/<type>?<field>=<value>&...}: a JSON array of the records of that type whose
 * {@code values.<field>} matches every query pair: a plain value (string, number, boolean) by its
 * string form, a list by any entry whose "value" (or the entry itself) equals it. With no query,
 * every record of the type. Ordered by id (numerically when ids are numbers). An unknown type is a
 * 404.</li>
 * <li>any other path: the file of that relative path (the images the records name, e.g.
 * {@code /images/shop.png}), with a content type from its extension.</li>
 * </ul>
 * A path that leaves the folder is a 403; a method other than GET is a 405; a record file that is
 * not JSON is a 500.
 *
 * Usage: java com.caltafen.stubs.NetSuiteServer &lt;folder&gt; [port, default 18084]
 */
public final class NetSuiteServer extends StandInServer {

    public static final int DEFAULT_PORT = 18084;

    public NetSuiteServer(Path root, int port) throws IOException {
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
            String[] parts = path.replaceFirst("^/+", "").split("/");
            if (parts.length == 2 && parts[0].equals("records")) {
                search(exchange, parts[1], exchange.getRequestURI().getRawQuery());
                return;
            }
            if (parts.length == 3 && parts[0].equals("records")) {
                sendFile(exchange, resolve(path + ".json"), "application/json; charset=utf-8");
                return;
            }
            sendFile(exchange, resolve(path), contentType(path));
        } catch (SecurityException e) {
            sendJson(exchange, 403, "{\"error\":\"forbidden\"}");
        } catch (JsonParseException e) {
            sendJson(exchange, 500, "{\"error\":\"bad record file\"}");
        } finally {
            exchange.close();
        }
    }

    private Path resolve(String path) {
        Path file = root.resolve(path.replaceFirst("^/+", "")).normalize();
        if (!file.startsWith(root)) {
            throw new SecurityException(path);
        }
        return file;
    }

    private void search(HttpExchange exchange, String type, String rawQuery) throws IOException {
        Path dir = resolve("records/" + type);
        if (!Files.isDirectory(dir)) {
            sendJson(exchange, 404, "{\"error\":\"no such record type\"}");
            return;
        }
        Map<String, String> filters = parseQuery(rawQuery);
        List<JsonObject> matches = new ArrayList<>();
        try (DirectoryStream<Path> files = Files.newDirectoryStream(dir, "*.json")) {
            for (Path file : files) {
                JsonElement element = JsonParser.parseString(Files.readString(file, StandardCharsets.UTF_8));
                if (!element.isJsonObject()) {
                    throw new JsonParseException("not a record: " + file);
                }
                JsonObject record = element.getAsJsonObject();
                if (matches(record, filters)) {
                    matches.add(record);
                }
            }
        }
        matches.sort(Comparator.comparing((JsonObject r) -> idOf(r), NetSuiteServer::compareIds));
        JsonArray array = new JsonArray();
        matches.forEach(array::add);
        sendJson(exchange, 200, array.toString());
    }

    private static String idOf(JsonObject record) {
        JsonElement id = record.get("id");
        return id != null && id.isJsonPrimitive() ? id.getAsString() : "";
    }

    private static int compareIds(String a, String b) {
        try {
            return Long.compare(Long.parseLong(a), Long.parseLong(b));
        } catch (NumberFormatException e) {
            return a.compareTo(b);
        }
    }

    private static boolean matches(JsonObject record, Map<String, String> filters) {
        if (filters.isEmpty()) {
            return true;
        }
        JsonElement values = record.get("values");
        if (values == null || !values.isJsonObject()) {
            return false;
        }
        for (Map.Entry<String, String> filter : filters.entrySet()) {
            if (!fieldMatches(values.getAsJsonObject().get(filter.getKey()), filter.getValue())) {
                return false;
            }
        }
        return true;
    }

    private static boolean fieldMatches(JsonElement field, String wanted) {
        if (field == null || field.isJsonNull()) {
            return false;
        }
        if (field.isJsonPrimitive()) {
            return field.getAsString().equals(wanted);
        }
        if (field.isJsonArray()) {
            for (JsonElement entry : field.getAsJsonArray()) {
                if (entry.isJsonPrimitive() && entry.getAsString().equals(wanted)) {
                    return true;
                }
                if (entry.isJsonObject()) {
                    JsonElement value = entry.getAsJsonObject().get("value");
                    if (value != null && value.isJsonPrimitive() && value.getAsString().equals(wanted)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private static String contentType(String path) {
        String lower = path.toLowerCase();
        if (lower.endsWith(".png")) return "image/png";
        if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) return "image/jpeg";
        if (lower.endsWith(".gif")) return "image/gif";
        if (lower.endsWith(".webp")) return "image/webp";
        if (lower.endsWith(".json")) return "application/json; charset=utf-8";
        return "application/octet-stream";
    }

    private static void sendFile(HttpExchange exchange, Path file, String contentType) throws IOException {
        if (!Files.isRegularFile(file)) {
            sendJson(exchange, 404, "{\"error\":\"not found\"}");
            return;
        }
        send(exchange, 200, contentType, Files.readAllBytes(file));
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 1) {
            System.err.println("Usage: NetSuiteServer <folder> [port, default " + DEFAULT_PORT + "]");
            System.exit(2);
        }
        int port = args.length > 1 ? Integer.parseInt(args[1]) : DEFAULT_PORT;
        NetSuiteServer server = new NetSuiteServer(Paths.get(args[0]), port);
        server.start();
        System.out.println("NetSuite stand-in serving " + server.root + " on http://127.0.0.1:" + server.getPort() + "/");
    }
}
