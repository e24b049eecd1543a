// Stands in for the Google Drive v3 web service (the app data folder the saved stories are copied
// to): a small local HTTP server that keeps its files in a folder.
package com.caltafen.stubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Answers the Drive v3 calls the Drive client makes, keeping each file as files/&lt;id&gt; (content)
 * and files/&lt;id&gt;.json (id, name, mimeType, parents) in the folder it is given:
 * <ul>
 * <li>GET /drive/v3/files?spaces&amp;q: {"files":[{kind, id, name, mimeType}]} of the files in the
 * space (appDataFolder: files whose parents hold appDataFolder; drive: the others), filtered by a
 * q of the form name='x' (other queries are a 400);</li>
 * <li>POST /upload/drive/v3/files?uploadType=resumable with the metadata: starts an upload, whose
 * Location the content is then PUT to (one request or Content-Range chunks); the new file's
 * metadata is answered;</li>
 * <li>GET /drive/v3/files/{id}?alt=media: the content (a Range bytes=a-b is a 206);</li>
 * <li>DELETE /drive/v3/files/{id}: 204.</li>
 * </ul>
 * Every call needs an "Authorization: Bearer &lt;token&gt;" (any token; 401 without). Gzip request
 * bodies are unpacked. An unknown id is a 404.
 *
 * Usage: java com.caltafen.stubs.DriveServer &lt;folder&gt; [port, default 18085]
 */
public final class DriveServer extends StandInServer {

    private static final String APP_DATA = "appDataFolder";
    private static final Pattern NAME_QUERY = Pattern.compile("^\\s*name\\s*=\\s*'((?:[^'\\\\]|\\\\.)*)'\\s*$");

    private final Path files;
    private final Gson gson = new Gson();
    /** Resumable uploads under way: upload id to the metadata given, and the bytes received so far. */
    private final Map<String, JsonObject> uploads = new ConcurrentHashMap<>();
    private final Map<String, byte[]> received = new ConcurrentHashMap<>();

    public DriveServer(Path root, int port) throws IOException {
        super(root, port);
        this.files = this.root.resolve("files");
        Files.createDirectories(files);
    }

    @Override
    protected void handle(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            String authorization = exchange.getRequestHeaders().getFirst("Authorization");
            if (authorization == null || !authorization.startsWith("Bearer ") || authorization.length() <= "Bearer ".length()) {
                sendJson(exchange, 401, error("login required"));
            } else if ("GET".equals(method) && path.equals("/drive/v3/files")) {
                list(exchange, query);
            } else if ("POST".equals(method) && path.equals("/upload/drive/v3/files")) {
                if ("resumable".equals(query.get("uploadType"))) {
                    startUpload(exchange);
                } else {
                    sendJson(exchange, 400, error("unsupported uploadType"));
                }
            } else if ("PUT".equals(method) && path.equals("/upload/drive/v3/files") && query.containsKey("upload_id")) {
                continueUpload(exchange, query.get("upload_id"));
            } else if (path.startsWith("/drive/v3/files/")) {
                String id = path.substring("/drive/v3/files/".length());
                if (!id.matches("[A-Za-z0-9_-]+") || !Files.isRegularFile(files.resolve(id + ".json"))) {
                    sendJson(exchange, 404, error("file not found: " + id));
                } else if ("GET".equals(method) && "media".equals(query.get("alt"))) {
                    media(exchange, id);
                } else if ("DELETE".equals(method)) {
                    Files.deleteIfExists(files.resolve(id));
                    Files.delete(files.resolve(id + ".json"));
                    exchange.sendResponseHeaders(204, -1);
                } else {
                    // A GET without alt=media gets a 405 here, whereas Drive v3 answers with the
                    // file's metadata. A PATCH to update a file also gets a 405.
                    sendJson(exchange, 405, error("method not allowed"));
                }
            } else {
                sendJson(exchange, 404, error("not found"));
            }
        } catch (RuntimeException e) {
            sendJson(exchange, 500, error(String.valueOf(e.getMessage())));
        } finally {
            exchange.close();
        }
    }

    /**
     * The pageSize, pageToken and fields parameters are ignored. Every match comes in one answer
     * with no nextPageToken, unlike Drive v3, which pages its results.
     */
    private void list(HttpExchange exchange, Map<String, String> query) throws IOException {
        String name = null;
        if (query.get("q") != null && !query.get("q").isEmpty()) {
            Matcher matcher = NAME_QUERY.matcher(query.get("q"));
            if (!matcher.matches()) {
                sendJson(exchange, 400, error("unsupported query: " + query.get("q")));
                return;
            }
            name = matcher.group(1).replaceAll("\\\\(.)", "$1");
        }
        // The spaces value is compared whole, so a comma-separated list such as
        // drive,appDataFolder, which Drive v3 accepts, is treated here as the drive space alone.
        boolean appData = APP_DATA.equals(query.getOrDefault("spaces", "drive"));
        JsonArray found = new JsonArray();
        try (DirectoryStream<Path> metas = Files.newDirectoryStream(files, "*.json")) {
            for (Path meta : metas) {
                JsonObject file = gson.fromJson(new String(Files.readAllBytes(meta), StandardCharsets.UTF_8), JsonObject.class);
                boolean inAppData = file.has("parents") && file.getAsJsonArray("parents").contains(new com.google.gson.JsonPrimitive(APP_DATA));
                if (inAppData == appData && (name == null || name.equals(file.get("name").getAsString()))) {
                    JsonObject item = new JsonObject();
                    item.addProperty("kind", "drive#file");
                    item.add("id", file.get("id"));
                    item.add("name", file.get("name"));
                    item.add("mimeType", file.get("mimeType"));
                    found.add(item);
                }
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("kind", "drive#fileList");
        answer.addProperty("incompleteSearch", false);
        answer.add("files", found);
        sendJson(exchange, 200, gson.toJson(answer));
    }

    private void startUpload(HttpExchange exchange) throws IOException {
        byte[] body = readBody(exchange);
        JsonObject metadata = body.length > 0 ? gson.fromJson(new String(body, StandardCharsets.UTF_8), JsonObject.class) : new JsonObject();
        String contentType = exchange.getRequestHeaders().getFirst("X-Upload-Content-Type");
        if (contentType != null && !metadata.has("mimeType")) {
            metadata.addProperty("mimeType", contentType);
        }
        String uploadId = UUID.randomUUID().toString().replace("-", "");
        uploads.put(uploadId, metadata);
        received.put(uploadId, new byte[0]);
        String host = exchange.getRequestHeaders().getFirst("Host");
        exchange.getResponseHeaders().set("Location", "http://" + host + "/upload/drive/v3/files?uploadType=resumable&upload_id=" + uploadId);
        exchange.sendResponseHeaders(200, -1);
    }

    /** One PUT of content, whole or a chunk "Content-Range: bytes a-b/total" (total * while unknown). */
    private void continueUpload(HttpExchange exchange, String uploadId) throws IOException {
        JsonObject metadata = uploads.get(uploadId);
        if (metadata == null) {
            sendJson(exchange, 404, error("no such upload"));
            return;
        }
        byte[] chunk = readBody(exchange);
        byte[] before = received.get(uploadId);
        byte[] all = new byte[before.length + chunk.length];
        System.arraycopy(before, 0, all, 0, before.length);
        System.arraycopy(chunk, 0, all, before.length, chunk.length);
        received.put(uploadId, all);

        String range = exchange.getRequestHeaders().getFirst("Content-Range");
        long total = all.length;
        if (range != null && range.contains("/")) {
            String size = range.substring(range.indexOf('/') + 1).trim();
            total = "*".equals(size) ? -1 : Long.parseLong(size);
        }
        if (total != all.length) {
            // more to come: 308 with the range kept so far
            if (all.length > 0) {
                exchange.getResponseHeaders().set("Range", "bytes=0-" + (all.length - 1));
            }
            exchange.sendResponseHeaders(308, -1);
            return;
        }
        uploads.remove(uploadId);
        received.remove(uploadId);
        sendJson(exchange, 200, gson.toJson(store(metadata, all)));
    }

    private JsonObject store(JsonObject metadata, byte[] content) throws IOException {
        JsonObject file = new JsonObject();
        String id = UUID.randomUUID().toString().replace("-", "");
        file.addProperty("kind", "drive#file");
        file.addProperty("id", id);
        file.addProperty("name", metadata.has("name") ? metadata.get("name").getAsString() : "Untitled");
        file.addProperty("mimeType", metadata.has("mimeType") ? metadata.get("mimeType").getAsString() : "application/octet-stream");
        JsonElement parents = metadata.get("parents");
        file.add("parents", parents != null && parents.isJsonArray() ? parents : new JsonArray());
        Files.write(files.resolve(id), content);
        Files.write(files.resolve(id + ".json"), gson.toJson(file).getBytes(StandardCharsets.UTF_8));
        return file;
    }

    private void media(HttpExchange exchange, String id) throws IOException {
        byte[] content = Files.readAllBytes(files.resolve(id));
        String range = exchange.getRequestHeaders().getFirst("Range");
        Matcher bytes = range == null ? null : Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(range);
        exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        if (bytes != null && bytes.matches() && content.length > 0) {
            int from = (int) Math.min(Long.parseLong(bytes.group(1)), content.length - 1);
            int to = bytes.group(2).isEmpty() ? content.length - 1 : (int) Math.min(Long.parseLong(bytes.group(2)), content.length - 1);
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + content.length);
            exchange.sendResponseHeaders(206, to - from + 1);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(content, from, to - from + 1);
            }
            return;
        }
        exchange.sendResponseHeaders(200, content.length == 0 ? -1 : content.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(content);
        }
    }

    /**
     * Drive v3 error bodies also carry a code and an errors list. This one holds only the message.
     */
    private String error(String message) {
        JsonObject inner = new JsonObject();
        inner.addProperty("message", message);
        JsonObject answer = new JsonObject();
        answer.add("error", inner);
        return gson.toJson(answer);
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 1) {
            System.err.println("usage: DriveServer <folder> [port]");
            System.exit(2);
        }
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 18085;
        DriveServer server = new DriveServer(Paths.get(args[0]), port);
        server.start();
        System.out.println("Drive stand-in serving " + args[0] + " on http://127.0.0.1:" + server.getPort() + "/");
    }
}
