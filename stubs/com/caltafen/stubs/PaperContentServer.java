// Stands in for the paper (traditional) edition content server that the paper pipeline reads
// through the R.string paper* URL templates: a small local HTTP server serving files from a folder.
package com.caltafen.stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves GET (and HEAD) requests from a folder: the request path maps to the file of the same
 * relative path; the query is ignored. With the app's templates that is:
 * <ul>
 * <li>manifest.json: the master manifest (paperRemoteManifestUrl)</li>
 * <li>pages/&lt;pageId&gt;.html: page HTML (paperPageUrl), and the images it names</li>
 * <li>thumbs/&lt;date&gt;/&lt;date&gt;_&lt;section&gt;1_300.jpg: edition and section thumbnails (paperThumbUrl)</li>
 * <li>css/appstyles.css: app styles (paperAppStyleUrl)</li>
 * <li>fonts/&lt;date&gt;/index.json: the fonts JSON (paperFontUrlNew; paperFontUrl asks for the folder
 *   fonts/&lt;date&gt;, which answers with its index.json), and the font files it names</li>
 * <li>stories/&lt;articleId&gt;/1.html: the story pages, answering &lt;any path&gt;/showstory/&lt;articleId&gt;[/&lt;channel&gt;]
 *   (paperPlaintextUrl) and the text of a story for narration, &lt;any path&gt;/printstoryraw/&lt;articleId&gt;[/&lt;channel&gt;]
 *   (pageFlipperWebBrowserDialogSpeaker or speakerBaseurl with the path of the story's address or share link)</li>
 * <li>printads?date=yyyyMMdd[&amp;keyword=][&amp;collapse=true]: the print ads (the apiUrl preference), a JSON
 *   array of the printads/*.json items whose publishDate is the date and whose adName holds the keyword
 *   (any case); collapse keeps the first ad of each page</li>
 * <li>mergepdf?items=&lt;name&gt;,&lt;name&gt;&amp;channel=&amp;date=yyyyMMdd[&amp;path=]: merges the page PDFs
 *   &lt;path, default pdf&gt;/&lt;channel&gt;/&lt;yyyy&gt;/&lt;MM&gt;/&lt;name&gt; in the order given (PDFBox) into
 *   userdownloads/&lt;channel&gt;_&lt;date&gt;_&lt;pages&gt;.pdf of that folder, where mergePdfsUrl downloads it, and answers
 *   {code, fileName, message}: 200 and the file name, 404 naming a missing page PDF, 400 without pages,
 *   500 when the page PDFs can't be read</li>
 * <li>search?count=&amp;text=&amp;channel=&amp;start=yyyyMMdd&amp;end=yyyyMMdd: the stories of the manifest's editions
 *   dated start to end (both included) whose stories/&lt;id&gt;/1.html holds the text (any case, tags left
 *   out), newest edition first, at most count, as a JSON array of {storyId, publishDate, title, body}</li>
 * </ul>
 * A folder is answered with its index.html or index.json. The content type follows the file
 * extension. A missing file is a 404; a path that leaves the folder is a 403; any other method is
 * a 405.
 *
 * Usage: java com.caltafen.stubs.PaperContentServer &lt;folder&gt; [port, default 18082]
 */
public final class PaperContentServer extends StandInServer {

    private static final String[] INDEX_FILES = {"index.html", "index.json"};
    /** A story's page or raw text: the article id after a showstory or printstoryraw segment, then at most a channel. */
    private static final Pattern PRINT_STORY = Pattern.compile("/(?:showstory|printstoryraw)/([^/]+)(?:/[^/]*)?$");

    public PaperContentServer(Path root, int port) throws IOException {
        super(root, port);
    }

    @Override
    protected void handle(HttpExchange exchange) throws IOException {
        try {
            switch (exchange.getRequestURI().getPath()) {
                case "/printads":
                    printAds(exchange);
                    return;
                case "/search":
                    search(exchange);
                    return;
                case "/mergepdf":
                    mergePdf(exchange);
                    return;
                default:
                    break;
            }
            String method = exchange.getRequestMethod();
            boolean head = "HEAD".equals(method);
            if (!"GET".equals(method) && !head) {
                send(exchange, 405, "method not allowed");
                return;
            }
            String path = exchange.getRequestURI().getPath();
            Matcher printStory = PRINT_STORY.matcher(path);
            if (printStory.find()) {
                path = "stories/" + printStory.group(1) + "/1.html";
            }
            Path file = inside(path.replaceFirst("^/+", ""));
            if (file == null) {
                send(exchange, 403, "forbidden");
                return;
            }
            if (Files.isDirectory(file)) {
                Path index = null;
                for (String name : INDEX_FILES) {
                    if (Files.isRegularFile(file.resolve(name))) {
                        index = file.resolve(name);
                        break;
                    }
                }
                if (index == null) {
                    send(exchange, 404, "not found");
                    return;
                }
                file = index;
            }
            if (!Files.isRegularFile(file)) {
                send(exchange, 404, "not found");
                return;
            }
            byte[] body = Files.readAllBytes(file);
            exchange.getResponseHeaders().set("Content-Type", contentType(file));
            if (head) {
                exchange.sendResponseHeaders(200, -1);
                return;
            }
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } finally {
            exchange.close();
        }
    }

    private void printAds(HttpExchange exchange) throws IOException {
        java.util.Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        String keyword = query.getOrDefault("keyword", "").toLowerCase(Locale.ROOT);
        boolean collapse = Boolean.parseBoolean(query.get("collapse"));
        java.util.Set<String> pages = new java.util.HashSet<>();
        com.google.gson.JsonArray ads = new com.google.gson.JsonArray();
        Path folder = root.resolve("printads");
        if (Files.isDirectory(folder)) {
            try (java.util.stream.Stream<Path> files = Files.list(folder)) {
                for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".json")).sorted()::iterator) {
                    com.google.gson.JsonObject ad = com.google.gson.JsonParser.parseString(
                            new String(Files.readAllBytes(file), StandardCharsets.UTF_8)).getAsJsonObject();
                    boolean dated = ad.has("publishDate") && ad.get("publishDate").getAsString().equals(query.get("date"));
                    boolean named = ad.has("adName") && ad.get("adName").getAsString().toLowerCase(Locale.ROOT).contains(keyword);
                    String page = ad.has("page") ? ad.get("page").getAsString() : "";
                    if (dated && named && (!collapse || pages.add(page))) {
                        ads.add(ad);
                    }
                }
            }
        }
        sendJson(exchange, 200, ads.toString());
    }

    private void search(HttpExchange exchange) throws IOException {
        java.util.Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        String text = query.getOrDefault("text", "").toLowerCase(Locale.ROOT);
        int count = Integer.parseInt(query.getOrDefault("count", "20"));
        int start = Integer.parseInt(query.getOrDefault("start", "0"));
        int end = Integer.parseInt(query.getOrDefault("end", "0"));
        List<com.google.gson.JsonObject> editions = new java.util.ArrayList<>();
        Path manifest = root.resolve("manifest.json");
        if (Files.isRegularFile(manifest)) {
            com.google.gson.JsonParser.parseString(new String(Files.readAllBytes(manifest), StandardCharsets.UTF_8))
                    .getAsJsonObject().getAsJsonArray("editions").forEach(e -> editions.add(e.getAsJsonObject()));
        }
        editions.sort(java.util.Comparator.comparingInt((com.google.gson.JsonObject e) -> e.get("date").getAsInt()).reversed());
        com.google.gson.JsonArray found = new com.google.gson.JsonArray();
        for (com.google.gson.JsonObject edition : editions) {
            int date = edition.get("date").getAsInt();
            if (date < start || date > end || !edition.has("articles") || text.isEmpty()) {
                continue;
            }
            for (String id : edition.getAsJsonObject("articles").keySet()) {
                Path story = root.resolve("stories").resolve(id).resolve("1.html").normalize();
                if (found.size() >= count || !story.startsWith(root) || !Files.isRegularFile(story)) {
                    continue;
                }
                String body = new String(Files.readAllBytes(story), StandardCharsets.UTF_8)
                        .replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim();
                if (body.toLowerCase(Locale.ROOT).contains(text)) {
                    com.google.gson.JsonObject item = new com.google.gson.JsonObject();
                    item.addProperty("storyId", Long.parseLong(id));
                    item.addProperty("publishDate", date);
                    item.addProperty("title", body.split("(?<=[.!?]) ", 2)[0]);
                    item.addProperty("body", body);
                    found.add(item);
                }
            }
        }
        sendJson(exchange, 200, found.toString());
    }

    private void mergePdf(HttpExchange exchange) throws IOException {
        java.util.Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        String channel = query.getOrDefault("channel", "");
        String date = query.getOrDefault("date", "");
        String path = query.getOrDefault("path", "");
        com.google.gson.JsonObject answer = new com.google.gson.JsonObject();
        List<String> items = new java.util.ArrayList<>();
        for (String item : query.getOrDefault("items", "").split(",")) {
            if (!item.trim().isEmpty()) {
                items.add(item.trim());
            }
        }
        Path folder = root.resolve(path.isEmpty() || path.equals("null") ? "pdf" : path)
                .resolve(channel).resolve(date.length() >= 6 ? date.substring(0, 4) : "")
                .resolve(date.length() >= 6 ? date.substring(4, 6) : "").normalize();
        org.apache.pdfbox.multipdf.PDFMergerUtility merger = new org.apache.pdfbox.multipdf.PDFMergerUtility();
        StringBuilder pages = new StringBuilder();
        for (String item : items) {
            Path page = folder.resolve(item).normalize();
            if (!page.getParent().equals(folder) || !page.startsWith(root) || !Files.isRegularFile(page)) {
                answer.addProperty("code", 404);
                answer.addProperty("message", "Page PDF not available: " + item);
                break;
            }
            merger.addSource(page.toFile());
            String name = item.replaceFirst("(?i)\\.pdf$", "");
            pages.append('_').append(name.replaceFirst("^" + Pattern.quote(channel + "_"), "")
                    .replaceFirst(Pattern.quote("_" + date) + "$", ""));
        }
        if (items.isEmpty()) {
            answer.addProperty("code", 400);
            answer.addProperty("message", "No pages to merge");
        } else if (!answer.has("code")) {
            String fileName = channel + "_" + date + pages + ".pdf";
            Path merged = folder.resolve("userdownloads").resolve(fileName);
            Files.createDirectories(merged.getParent());
            merger.setDestinationFileName(merged.toString());
            try {
                merger.mergeDocuments(org.apache.pdfbox.io.IOUtils.createMemoryOnlyStreamCache());
                answer.addProperty("code", 200);
                answer.addProperty("fileName", fileName);
                answer.addProperty("message", "Merged " + items.size() + " pages");
            } catch (IOException e) {
                answer.addProperty("code", 500);
                answer.addProperty("message", "Page PDFs could not be merged: " + e.getMessage());
            }
        }
        sendJson(exchange, 200, answer.toString());
    }

    /** Content type by file extension; files without a known one are sent as bytes. */
    static String contentType(Path file) {
        String name = file.getFileName().toString().toLowerCase(Locale.ROOT);
        int dot = name.lastIndexOf('.');
        String ext = dot < 0 ? "" : name.substring(dot + 1);
        switch (ext) {
            case "html":
            case "htm":
                return "text/html; charset=utf-8";
            case "css":
                return "text/css; charset=utf-8";
            case "js":
            case "json":
                return "application/json; charset=utf-8";
            case "jpg":
            case "jpeg":
                return "image/jpeg";
            case "png":
                return "image/png";
            case "gif":
                return "image/gif";
            case "svg":
                return "image/svg+xml";
            case "ttf":
                return "font/ttf";
            case "otf":
                return "font/otf";
            case "woff":
                return "font/woff";
            case "woff2":
                return "font/woff2";
            case "mp4":
                return "video/mp4";
            case "pdf":
                return "application/pdf";
            default:
                return "application/octet-stream";
        }
    }

    private static void send(HttpExchange exchange, int status, String message) throws IOException {
        byte[] body = message.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        if ("HEAD".equals(exchange.getRequestMethod())) {
            exchange.sendResponseHeaders(status, -1);
            return;
        }
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 1) {
            System.err.println("usage: PaperContentServer <folder> [port]");
            System.exit(2);
        }
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 18082;
        PaperContentServer server = new PaperContentServer(Paths.get(args[0]), port);
        server.start();
        System.out.println("PaperContentServer serving " + server.root + " on http://127.0.0.1:"
                + server.getPort() + "/");
    }
}
