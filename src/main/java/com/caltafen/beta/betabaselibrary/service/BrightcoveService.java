/*
 * getVideoUrl answers from urls when it can, or else runs fetchVideoUrl on the single worker and
 * blocks for its result. fetchVideoUrl reads the JSON reply and hands the video object to
 * pickSource, which reads each source's fields through stringOf. The map and the worker are shared
 * by all callers of getSharedInstance, so lookups run one at a time.
 */
package com.caltafen.beta.betabaselibrary.service;

import com.caltafen.beta.betabaselibrary.BetaBaseApplication;
import com.caltafen.beta.betabaselibrary.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import timber.log.Timber;

/**
 * Finds the playable address of a Brightcove video through the playback API (R.string.brightcovePlaybackUrl:
 * accounts/{account}/videos/{video}, with the account's policy key in the BCOV-Policy header). The
 * answer lists the video's sources; an HLS source is preferred, else the MP4 whose size is nearest
 * the screen. Found addresses are kept for the session.
 */
public class BrightcoveService {

    /**
     * Bounds both the whole HTTP call and the caller's wait in getVideoUrl; a lookup queued behind
     * another may run out the caller's wait before its own call starts.
     */
    private static final long TIMEOUT_SECONDS = 15;
    private static BrightcoveService sharedInstance;

    private final OkHttpClient client = new OkHttpClient.Builder()
            .callTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .build();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Keyed by account, video and size; only non-null addresses are stored, so a failed lookup is
     * tried again next time.
     */
    private final Map<String, String> urls = new ConcurrentHashMap<>();

    public static synchronized BrightcoveService getSharedInstance() {
        if (sharedInstance == null) {
            sharedInstance = new BrightcoveService();
        }
        return sharedInstance;
    }

    /**
     * The video's playable URL, or null when it cannot be had. The lookup runs off the calling
     * thread (callers are on the main thread), which waits for it.
     */
    public String getVideoUrl(String accountId, String policyKey, String videoId, int width, int height) {
        if (accountId == null || videoId == null) {
            return null;
        }
        // For example, account a1 and video v9 at 640x360 give a1/v9/640x360; another size of the
        // same video misses the cache.
        String key = accountId + "/" + videoId + "/" + width + "x" + height;
        String known = urls.get(key);
        if (known != null) {
            return known;
        }
        Future<String> lookup = executor.submit(() -> fetchVideoUrl(accountId, policyKey, videoId, width, height));
        try {
            String url = lookup.get(TIMEOUT_SECONDS, TimeUnit.SECONDS);
            if (url != null) {
                urls.put(key, url);
            }
            return url;
        } catch (Exception e) {
            // Reached on a timeout, an interruption or any exception from the task (wrapped in
            // ExecutionException); cancel(true) drops the task if it is queued or interrupts it if
            // it is running.
            lookup.cancel(true);
            Timber.w(e, "Brightcove video %s could not be looked up", videoId);
            return null;
        }
    }

    private String fetchVideoUrl(String accountId, String policyKey, String videoId, int width, int height) throws IOException {
        String url = String.format(BetaBaseApplication.getAppApplicationContext().getString(R.string.brightcovePlaybackUrl), accountId, videoId);
        Request.Builder request = new Request.Builder().url(url).header("Accept", "application/json");
        if (policyKey != null) {
            request.header("BCOV-Policy", policyKey);
        }
        try (Response response = client.newCall(request.build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                Timber.w("Brightcove video %s: HTTP %d", videoId, response.code());
                return null;
            }
            JsonElement json = JsonParser.parseString(response.body().string());
            // A reply that parses but is not an object, such as an array, yields null.
            return json.isJsonObject() ? pickSource(json.getAsJsonObject(), width, height) : null;
        }
    }

    /** The HLS source if there is one, else the MP4 nearest the given size. */
    static String pickSource(JsonObject video, int width, int height) {
        // Missing or non-array sources are treated as empty, so the method returns null.
        JsonArray sources = video.has("sources") && video.get("sources").isJsonArray() ? video.getAsJsonArray("sources") : new JsonArray();
        String best = null;
        long bestDistance = Long.MAX_VALUE;
        for (JsonElement element : sources) {
            if (!element.isJsonObject()) {
                continue;
            }
            JsonObject source = element.getAsJsonObject();
            String src = stringOf(source, "src");
            if (src == null) {
                continue;
            }
            String type = stringOf(source, "type");
            String container = stringOf(source, "container");
            // The first HLS source returns at once, even when an MP4 was seen earlier.
            if ("application/x-mpegURL".equalsIgnoreCase(type) || "application/vnd.apple.mpegurl".equalsIgnoreCase(type)) {
                return src;
            }
            if ("MP4".equalsIgnoreCase(container) || (type != null && type.toLowerCase().contains("mp4"))) {
                long w = source.has("width") ? source.get("width").getAsLong() : 0;
                long h = source.has("height") ? source.get("height").getAsLong() : 0;
                // Sum of the width and height gaps: for 1080x1920, a 1280x720 source scores
                // 200+1200=1400 and beats 640x360 at 440+1560=2000.
                long distance = Math.abs(w - width) + Math.abs(h - height);
                // The strict comparison keeps the earlier source on a tie.
                if (distance < bestDistance) {
                    best = src;
                    bestDistance = distance;
                }
            }
        }
        // Null when there is neither an HLS nor an MP4 source with a src.
        return best;
    }

    private static String stringOf(JsonObject object, String name) {
        JsonElement value = object.get(name);
        // Objects, arrays and JSON null give null rather than a string.
        return value != null && value.isJsonPrimitive() ? value.getAsString() : null;
    }
}
