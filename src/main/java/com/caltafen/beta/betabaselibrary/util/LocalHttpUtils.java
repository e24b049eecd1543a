/*
 * getIndexUrl builds page URLs and starts the server on demand through ensureServer. A daemon
 * thread then accepts connections and hands each one to a pooled worker running serve, which
 * parses the request, maps its path to a file with resolve and findArticleFolder, and answers with
 * writeStatus or writeFile. The socket and worker pool are static and shared by all callers.
 * ensureServer is reached only from the synchronized getIndexUrl, and a closed socket makes the
 * next call start a fresh server on a new port. Every response closes its connection.
 */
package com.caltafen.beta.betabaselibrary.util;

import android.content.Context;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.caltafen.beta.betabaselibrary.BetaBaseApplication;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import timber.log.Timber;

/**
 * Serves the extracted article files on this device over HTTP, so rich content (HTML with its
 * scripts, styles and images) loads in web views as a web page would. The server listens on
 * 127.0.0.1 at a free port, starting with the first URL asked for.
 *
 * URLs are http://127.0.0.1:&lt;port&gt;/&lt;kind&gt;/&lt;articleId&gt;/&lt;path in the article's folder&gt;.
 * The kind "richcontent" reads from the article's folder, files/Editions/&lt;edition&gt;/&lt;section&gt;/&lt;articleId&gt;.
 * Only GET and HEAD are answered; a path outside the article's folder is refused.
 */
public final class LocalHttpUtils {

    /**
     * Only this kind is served; URLs built with any other kind get 403.
     */
    public static final String KIND_RICH_CONTENT = "richcontent";
    private static final String EDITIONS_FOLDER = "Editions";
    private static final String INDEX_FILE = "index.html";

    private static ServerSocket serverSocket;
    private static ExecutorService workers;

    private LocalHttpUtils() {
    }

    /**
     * The URL of a content block's page: the block's path in the article's folder (a folder
     * holding index.html, or an HTML file). The block index tells the blocks of one article
     * apart (0 is the cover block), so each page loads on its own.
     */
    public static synchronized String getIndexUrl(String kind, String articleId, String path, int index) {
        // Port 0 comes back when the server could not start, and the URL then carries it.
        int port = ensureServer();
        String relative = path != null ? path.trim() : "";
        // Example: "/story/" becomes "story/", and then, since it names no HTML file,
        // "story/index.html". A null or blank path becomes "index.html", while "page.HTM" stays as
        // given.
        while (relative.startsWith("/")) {
            relative = relative.substring(1);
        }
        String lower = relative.toLowerCase(Locale.US);
        if (!lower.endsWith(".html") && !lower.endsWith(".htm")) {
            while (relative.endsWith("/")) {
                relative = relative.substring(0, relative.length() - 1);
            }
            relative = relative.isEmpty() ? INDEX_FILE : relative + "/" + INDEX_FILE;
        }
        Uri.Builder builder = new Uri.Builder()
                .scheme("http")
                .encodedAuthority("127.0.0.1:" + port)
                .appendPath(kind)
                .appendPath(articleId);
        // Segments are appended one by one, so each is percent-encoded on its own and the slashes
        // stay separators; empty segments from doubled slashes drop out.
        for (String segment : relative.split("/")) {
            if (!segment.isEmpty()) {
                builder.appendPath(segment);
            }
        }
        // The block query only makes the URLs of different blocks differ; serve ignores the query.
        builder.appendQueryParameter("block", String.valueOf(index));
        return builder.build().toString();
    }

    /** Starts the server when it is not running; its port. */
    private static int ensureServer() {
        if (serverSocket != null && !serverSocket.isClosed()) {
            return serverSocket.getLocalPort();
        }
        try {
            serverSocket = new ServerSocket(0, 16, InetAddress.getByName("127.0.0.1"));
        } catch (IOException e) {
            Timber.e(e, "Local content server could not start");
            return 0;
        }
        // A cached pool gives each concurrent connection its own thread and reuses idle threads.
        workers = Executors.newCachedThreadPool();
        final ServerSocket socket = serverSocket;
        Thread acceptor = new Thread(() -> acceptLoop(socket), "LocalHttpServer");
        acceptor.setDaemon(true);
        acceptor.start();
        return socket.getLocalPort();
    }

    private static void acceptLoop(ServerSocket socket) {
        while (!socket.isClosed()) {
            try {
                final Socket client = socket.accept();
                workers.execute(() -> serve(client));
            } catch (SocketException e) {
                return;
            } catch (IOException e) {
                Timber.w(e, "Local content server: accept failed");
            }
        }
    }

    private static void serve(Socket client) {
        try (Socket s = client) {
            // Reads wait at most 30 seconds; a timeout surfaces as an IOException and is only
            // logged.
            s.setSoTimeout(30000);
            // ISO-8859-1 maps each byte to one char, so the request line's bytes pass through
            // unchanged.
            BufferedReader reader = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.ISO_8859_1));
            String requestLine = reader.readLine();
            if (requestLine == null) {
                return;
            }
            // Skip the headers; nothing in them changes the answer.
            String header;
            do {
                header = reader.readLine();
            } while (header != null && !header.isEmpty());
            // A request line such as "GET /richcontent/a1/index.html HTTP/1.1" splits into method,
            // target and version; fewer than two parts gets a 400.
            String[] parts = requestLine.split(" ");
            OutputStream out = s.getOutputStream();
            if (parts.length < 2) {
                writeStatus(out, 400, "Bad Request");
                return;
            }
            String method = parts[0];
            boolean head = "HEAD".equals(method);
            if (!head && !"GET".equals(method)) {
                writeStatus(out, 405, "Method Not Allowed");
                return;
            }
            File file = resolve(Uri.parse(parts[1]));
            if (file == null) {
                writeStatus(out, 403, "Forbidden");
                return;
            }
            if (file.isDirectory()) {
                file = new File(file, INDEX_FILE);
            }
            if (!file.isFile()) {
                writeStatus(out, 404, "Not Found");
                return;
            }
            writeFile(out, file, head);
        } catch (IOException e) {
            Timber.w(e, "Local content server: request failed");
        }
    }

    /** The file a request path stands for, or null when it is not one this server gives out. */
    static File resolve(Uri uri) throws IOException {
        java.util.List<String> segments = uri.getPathSegments();
        // At least the kind, the article id and one path segment are needed, so the bare article
        // folder is not served. getPathSegments has already decoded the percent escapes.
        if (segments.size() < 3 || !KIND_RICH_CONTENT.equals(segments.get(0))) {
            return null;
        }
        File articleFolder = findArticleFolder(BetaBaseApplication.getAppApplicationContext(), segments.get(1));
        if (articleFolder == null) {
            return null;
        }
        File file = articleFolder;
        for (String segment : segments.subList(2, segments.size())) {
            file = new File(file, segment);
        }
        // Comparing canonical paths, with ".." and symbolic links resolved, keeps answers inside
        // the article folder: "a1/x/../../other" canonicalises outside it and gives null. The
        // trailing separator stops a sibling folder whose name merely begins with the article id
        // from matching.
        String root = articleFolder.getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(root) ? file : null;
    }

    /** The extracted folder of an article: files/Editions/<edition>/<section>/<articleId>. */
    static File findArticleFolder(Context context, String articleId) {
        // Ids that contain a slash or start with a dot are refused, so the id names one folder
        // directly below a section.
        if (articleId == null || articleId.isEmpty() || articleId.contains("/") || articleId.startsWith(".")) {
            return null;
        }
        File[] editions = new File(context.getFilesDir(), EDITIONS_FOLDER).listFiles(File::isDirectory);
        if (editions == null) {
            return null;
        }
        // The first section holding the id wins. listFiles gives no guaranteed order, so an id
        // present in two editions may resolve to either.
        for (File edition : editions) {
            File[] sections = edition.listFiles(File::isDirectory);
            if (sections == null) {
                continue;
            }
            for (File section : sections) {
                File article = new File(section, articleId);
                if (article.isDirectory()) {
                    return article;
                }
            }
        }
        return null;
    }

    private static void writeStatus(OutputStream out, int code, String reason) throws IOException {
        byte[] body = (code + " " + reason + "\n").getBytes(StandardCharsets.UTF_8);
        String headers = "HTTP/1.1 " + code + " " + reason + "\r\n"
                + "Content-Type: text/plain; charset=utf-8\r\n"
                + "Content-Length: " + body.length + "\r\n"
                + "Connection: close\r\n\r\n";
        out.write(headers.getBytes(StandardCharsets.ISO_8859_1));
        out.write(body);
        out.flush();
    }

    private static void writeFile(OutputStream out, File file, boolean head) throws IOException {
        SimpleDateFormat httpDate = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        httpDate.setTimeZone(TimeZone.getTimeZone("GMT"));
        // Content-Length comes from the file size and is sent for HEAD too, with no body
        // following.
        String headers = "HTTP/1.1 200 OK\r\n"
                + "Content-Type: " + contentType(file.getName()) + "\r\n"
                + "Content-Length: " + file.length() + "\r\n"
                + "Last-Modified: " + httpDate.format(new Date(file.lastModified())) + "\r\n"
                + "Access-Control-Allow-Origin: *\r\n"
                + "Connection: close\r\n\r\n";
        out.write(headers.getBytes(StandardCharsets.ISO_8859_1));
        if (!head) {
            try (InputStream in = new FileInputStream(file)) {
                byte[] buffer = new byte[16384];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
        }
        out.flush();
    }

    private static String contentType(String name) {
        String lower = name.toLowerCase(Locale.US);
        int dot = lower.lastIndexOf('.');
        // Only the last extension counts, so "data.tar.gz" gives "gz". The listed types are fixed;
        // any other extension goes to the platform's MIME map, with application/octet-stream as
        // the fallback.
        String extension = dot >= 0 ? lower.substring(dot + 1) : "";
        switch (extension) {
            case "html":
            case "htm":
                return "text/html; charset=utf-8";
            case "js":
                return "application/javascript; charset=utf-8";
            case "css":
                return "text/css; charset=utf-8";
            case "json":
                return "application/json; charset=utf-8";
            case "svg":
                return "image/svg+xml";
            default:
                String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                return type != null ? type : "application/octet-stream";
        }
    }
}
