// Stands in for the editions web service (edition lists and manifests, breaking news, feedback,
// story-creator tokens, and the article, thumbnail and obituary files they point at): a small
// local HTTP server that answers from a folder.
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
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDate;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Answers the app's editions API from a folder:
 * <ul>
 * <li>GET /api/editions?pageSize&amp;numOfDaysStart&amp;numOfDaysEnd&amp;editionType&amp;resume: the manifests
 * in editions/*.json of that type whose editionDate lies numOfDaysStart to numOfDaysEnd days
 * before today, newest first, pageSize at a time ({"data":{"items":[...],"resume":next or null}});</li>
 * <li>GET /api/editions/{id}: editions/{id}.json as {"data":...};</li>
 * <li>GET /api/breakingnews[?lastTimeStamp]: breakingnews/*.json newest first, only those after
 * lastTimeStamp when given ({"data":{"items":[...]}}); GET /api/breakingnews/{id}: one of them;</li>
 * <li>POST /api/feedback: the request body is kept as feedback/&lt;time&gt;.json;</li>
 * <li>POST /api/auth/token: auth/&lt;refreshToken&gt;.json answers the session of that refresh
 * token, 401 when there is none; POST /api/account/logout: 204;</li>
 * <li>GET /brightcove/playback/v1/accounts/{account}/videos/{video}: the video's details (its
 * "sources") from brightcove/{account}/{video}.json, given the account's policy key
 * (brightcove/{account}/policy-key) in the BCOV-Policy header, 403 otherwise;</li>
 * <li>GET /field59/v2/video/{id}: the video's details (hls, mp4, streams) from field59/{id}.json;</li>
 * <li>any other GET or HEAD: the file at that path (archives, images), with Last-Modified.</li>
 * </ul>
 * The edition lists and manifests asked of the preview host (a Host name starting "preview.", the app's
 * webServiceRootPreview in preview mode) come from preview/editions instead.
 * A missing file is a 404; a path that leaves the folder is a 403.
 *
 * Usage: java com.caltafen.stubs.EditionsApiServer &lt;folder&gt; [port, default 18083]
 */
public final class EditionsApiServer extends StandInServer {

    private final Gson gson = new Gson();

    public EditionsApiServer(Path root, int port) throws IOException {
        super(root, port);
    }

    @Override
    protected void handle(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            String host = exchange.getRequestHeaders().getFirst("Host");
            String editions = host != null && host.startsWith("preview.") ? "preview/editions" : "editions";
            if ("GET".equals(method) && path.equals("/api/editions")) {
                editionList(exchange, query, editions);
            } else if ("GET".equals(method) && path.startsWith("/api/editions/")) {
                single(exchange, editions, path.substring("/api/editions/".length()));
            } else if ("GET".equals(method) && path.matches("/brightcove/playback/v1/accounts/[\\w-]+/videos/[\\w-]+")) {
                String[] parts = path.split("/");
                brightcove(exchange, parts[5], parts[7]);
            } else if ("GET".equals(method) && path.matches("/field59/v2/video/[\\w-]+")) {
                videoDetails(exchange, inside("field59/" + path.substring("/field59/v2/video/".length()) + ".json"));
            } else if ("GET".equals(method) && path.equals("/api/breakingnews")) {
                breakingNews(exchange, query);
            } else if ("GET".equals(method) && path.startsWith("/api/breakingnews/")) {
                single(exchange, "breakingnews", path.substring("/api/breakingnews/".length()));
            } else if ("POST".equals(method) && path.equals("/api/feedback")) {
                feedback(exchange);
            } else if ("POST".equals(method) && path.equals("/api/auth/token")) {
                token(exchange);
            } else if ("POST".equals(method) && path.equals("/api/auth/login")) {
                login(exchange);
            } else if ("POST".equals(method) && path.equals("/api/account/logout")) {
                exchange.sendResponseHeaders(204, -1);
            } else if ("GET".equals(method) || "HEAD".equals(method)) {
                file(exchange, path, "HEAD".equals(method));
            } else {
                sendJson(exchange, 405, "{\"error\":\"method not allowed\"}");
            }
        } catch (RuntimeException e) {
            sendJson(exchange, 500, "{\"error\":" + gson.toJson(String.valueOf(e.getMessage())) + "}");
        } finally {
            exchange.close();
        }
    }

    private void editionList(HttpExchange exchange, Map<String, String> query, String folder) throws IOException {
        String type = query.get("editionType");
        Integer daysStart = intOrNull(query.get("numOfDaysStart"));
        Integer daysEnd = intOrNull(query.get("numOfDaysEnd"));
        int pageSize = Math.max(1, intOrDefault(query.get("pageSize"), 10));
        int offset = Math.max(0, intOrDefault(query.get("resume"), 0));
        LocalDate today = LocalDate.now(ZoneId.systemDefault());

        List<JsonObject> editions = new ArrayList<>();
        for (JsonObject edition : readAll(folder)) {
            if (type != null && edition.has("editionType") && !type.equalsIgnoreCase(edition.get("editionType").getAsString())) {
                continue;
            }
            LocalDate date = localDate(edition.get("editionDate"));
            if (date != null) {
                if (daysStart != null && date.isAfter(today.minusDays(daysStart))) {
                    continue;
                }
                if (daysEnd != null && date.isBefore(today.minusDays(daysEnd))) {
                    continue;
                }
            }
            editions.add(edition);
        }
        editions.sort(Comparator.comparing((JsonObject e) -> instant(e.get("editionDate"))).reversed());

        JsonArray items = new JsonArray();
        for (int i = offset; i < Math.min(editions.size(), offset + pageSize); i++) {
            items.add(editions.get(i));
        }
        JsonObject data = new JsonObject();
        data.add("items", items);
        data.addProperty("resume", offset + pageSize < editions.size() ? String.valueOf(offset + pageSize) : null);
        JsonObject answer = new JsonObject();
        answer.add("data", data);
        sendJson(exchange, 200, gson.toJson(answer));
    }

    private void breakingNews(HttpExchange exchange, Map<String, String> query) throws IOException {
        Instant after = query.get("lastTimeStamp") != null ? instant(new com.google.gson.JsonPrimitive(query.get("lastTimeStamp"))) : null;
        List<JsonObject> stories = new ArrayList<>();
        for (JsonObject story : readAll("breakingnews")) {
            if (after == null || instant(story.get("breakingNewsDate")).isAfter(after)) {
                stories.add(story);
            }
        }
        stories.sort(Comparator.comparing((JsonObject s) -> instant(s.get("breakingNewsDate"))).reversed());
        JsonArray items = new JsonArray();
        stories.forEach(items::add);
        JsonObject data = new JsonObject();
        data.add("items", items);
        JsonObject answer = new JsonObject();
        answer.add("data", data);
        sendJson(exchange, 200, gson.toJson(answer));
    }

    private void single(HttpExchange exchange, String folder, String id) throws IOException {
        Path file = inside(folder + "/" + id + ".json");
        if (file == null) {
            sendJson(exchange, 403, "{\"error\":\"forbidden\"}");
        } else if (!Files.isRegularFile(file)) {
            sendJson(exchange, 404, "{\"error\":\"not found\"}");
        } else {
            JsonObject answer = new JsonObject();
            answer.add("data", gson.fromJson(new String(Files.readAllBytes(file), StandardCharsets.UTF_8), JsonElement.class));
            sendJson(exchange, 200, gson.toJson(answer));
        }
    }

    /** A Brightcove playback lookup: the video's details, for a request carrying the account's policy key. */
    private void brightcove(HttpExchange exchange, String account, String video) throws IOException {
        Path key = inside("brightcove/" + account + "/policy-key");
        String given = exchange.getRequestHeaders().getFirst("BCOV-Policy");
        // Only the BCOV-Policy header is checked here, so a request that carries its key only in
        // the Accept header (as application/json;pk=<key>) gets the 403 in this stub, unlike the
        // Brightcove Playback API, which also accepts the policy key that way.
        if (key == null || !Files.isRegularFile(key) || given == null
                || !given.equals(new String(Files.readAllBytes(key), StandardCharsets.UTF_8).trim())) {
            sendJson(exchange, 403, "[{\"error_code\":\"INVALID_POLICY_KEY\"}]");
            return;
        }
        videoDetails(exchange, inside("brightcove/" + account + "/" + video + ".json"));
    }

    private void videoDetails(HttpExchange exchange, Path file) throws IOException {
        if (file == null || !Files.isRegularFile(file)) {
            sendJson(exchange, 404, "{\"error\":\"not found\"}");
        } else {
            sendJson(exchange, 200, new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
        }
    }

    private void feedback(HttpExchange exchange) throws IOException {
        byte[] body = readBody(exchange);
        Path folder = root.resolve("feedback");
        Files.createDirectories(folder);
        Files.write(folder.resolve(System.currentTimeMillis() + ".json"), body);
        sendJson(exchange, 200, "{\"userFriendlyMessages\":[]}");
    }

    private void token(HttpExchange exchange) throws IOException {
        JsonElement request = gson.fromJson(new String(readBody(exchange), StandardCharsets.UTF_8), JsonElement.class);
        String refreshToken = request.isJsonObject() && request.getAsJsonObject().has("refreshToken")
                ? request.getAsJsonObject().get("refreshToken").getAsString() : null;
        Path session = refreshToken != null && refreshToken.matches("[A-Za-z0-9._-]+") ? inside("auth/" + refreshToken + ".json") : null;
        if (session == null || !Files.isRegularFile(session)) {
            sendJson(exchange, 401, "{\"error\":\"unknown refresh token\"}");
        } else {
            sendJson(exchange, 200, new String(Files.readAllBytes(session), StandardCharsets.UTF_8));
        }
    }

    /**
     * POST /api/auth/login {email, password}: accounts/&lt;email&gt;.json holds the account's password
     * and its session (accessToken, refreshToken, userProfile); the session is answered when the
     * password matches, 401 otherwise.
     */
    private void login(HttpExchange exchange) throws IOException {
        JsonElement request = gson.fromJson(new String(readBody(exchange), StandardCharsets.UTF_8), JsonElement.class);
        String email = request.isJsonObject() && request.getAsJsonObject().has("email")
                ? request.getAsJsonObject().get("email").getAsString() : null;
        String password = request.isJsonObject() && request.getAsJsonObject().has("password")
                ? request.getAsJsonObject().get("password").getAsString() : null;
        Path account = email != null && email.matches("[A-Za-z0-9@._-]+") ? inside("accounts/" + email + ".json") : null;
        JsonElement stored = account != null && Files.isRegularFile(account)
                ? gson.fromJson(new String(Files.readAllBytes(account), StandardCharsets.UTF_8), JsonElement.class) : null;
        if (stored == null || !stored.isJsonObject() || password == null
                || !stored.getAsJsonObject().has("password")
                || !password.equals(stored.getAsJsonObject().get("password").getAsString())) {
            sendJson(exchange, 401, "{\"error\":\"wrong email or password\"}");
        } else {
            stored.getAsJsonObject().remove("password");
            sendJson(exchange, 200, gson.toJson(stored));
        }
    }

    private void file(HttpExchange exchange, String path, boolean headOnly) throws IOException {
        Path file = inside(path.replaceFirst("^/+", ""));
        if (file == null) {
            sendJson(exchange, 403, "{\"error\":\"forbidden\"}");
            return;
        }
        if (!Files.isRegularFile(file)) {
            sendJson(exchange, 404, "{\"error\":\"not found\"}");
            return;
        }
        SimpleDateFormat httpDate = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US);
        httpDate.setTimeZone(TimeZone.getTimeZone("GMT"));
        exchange.getResponseHeaders().set("Last-Modified", httpDate.format(new Date(Files.getLastModifiedTime(file).toMillis())));
        exchange.getResponseHeaders().set("Content-Type", contentType(file));
        long length = Files.size(file);
        if (headOnly) {
            exchange.getResponseHeaders().set("Content-Length", String.valueOf(length));
            exchange.sendResponseHeaders(200, -1);
            return;
        }
        exchange.sendResponseHeaders(200, length);
        try (OutputStream out = exchange.getResponseBody()) {
            Files.copy(file, out);
        }
    }

    private List<JsonObject> readAll(String folder) throws IOException {
        List<JsonObject> objects = new ArrayList<>();
        Path dir = root.resolve(folder);
        if (!Files.isDirectory(dir)) {
            return objects;
        }
        try (DirectoryStream<Path> files = Files.newDirectoryStream(dir, "*.json")) {
            for (Path file : files) {
                JsonElement element = gson.fromJson(new String(Files.readAllBytes(file), StandardCharsets.UTF_8), JsonElement.class);
                if (element.isJsonObject()) {
                    objects.add(element.getAsJsonObject());
                }
            }
        }
        return objects;
    }

    private static Instant instant(JsonElement value) {
        if (value == null || value.isJsonNull()) {
            return Instant.EPOCH;
        }
        String text = value.getAsString();
        try {
            return OffsetDateTime.parse(text).toInstant();
        } catch (DateTimeParseException e) {
            try {
                return LocalDate.parse(text.length() >= 10 ? text.substring(0, 10) : text).atStartOfDay(ZoneId.systemDefault()).toInstant();
            } catch (DateTimeParseException ignored) {
                return Instant.EPOCH;
            }
        }
    }

    private static LocalDate localDate(JsonElement value) {
        if (value == null || value.isJsonNull()) {
            return null;
        }
        return instant(value).atZone(ZoneId.systemDefault()).toLocalDate();
    }

    private static String contentType(Path file) {
        String name = file.getFileName().toString().toLowerCase(Locale.US);
        if (name.endsWith(".json")) return "application/json; charset=utf-8";
        if (name.endsWith(".zip")) return "application/zip";
        if (name.endsWith(".png")) return "image/png";
        if (name.endsWith(".jpg") || name.endsWith(".jpeg")) return "image/jpeg";
        return "application/octet-stream";
    }

    private static Integer intOrNull(String text) {
        try {
            return text == null || text.isEmpty() ? null : Integer.valueOf(text);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static int intOrDefault(String text, int fallback) {
        Integer value = intOrNull(text);
        return value != null ? value : fallback;
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 1) {
            System.err.println("usage: EditionsApiServer <folder> [port]");
            System.exit(2);
        }
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 18083;
        EditionsApiServer server = new EditionsApiServer(Paths.get(args[0]), port);
        server.start();
        System.out.println("Editions API serving " + args[0] + " on http://127.0.0.1:" + server.getPort() + "/");
    }
}
