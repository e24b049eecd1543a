/*
 * Turns a video id into a playable address. getVideoUrl answers from a session map of earlier
 * finds; otherwise it hands fetchVideoUrl to one background thread and waits up to 15 seconds.
 * fetchVideoUrl requests the video's JSON details and passes the parsed object to pickStream.
 * Every failure on the way (bad HTTP status, unparsable body, timeout) ends as null, and null
 * answers are not kept, so the next call for that id tries again.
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
 * Finds the playable address of a Field59 video from its details (R.string.field59VideoUrl:
 * video/{id}): the HLS stream ("hls") when the video has one, else its first MP4 ("mp4", or the
 * first of "streams"). Found addresses are kept for the session.
 */
public class Field59Service {

    /**
     * Bounds both the whole HTTP call and the caller's wait for the lookup.
     */
    private static final long TIMEOUT_SECONDS = 15;
    private static Field59Service sharedInstance;

    private final OkHttpClient client = new OkHttpClient.Builder()
            .callTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .build();
    /**
     * One thread runs all lookups in turn, so a lookup queued behind another spends part of its
     * 15-second wait on the earlier one.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * ConcurrentHashMap takes no null key or value, which is why the id is checked first and only
     * non-null addresses are put.
     */
    private final Map<String, String> urls = new ConcurrentHashMap<>();

    public static synchronized Field59Service getSharedInstance() {
        if (sharedInstance == null) {
            sharedInstance = new Field59Service();
        }
        return sharedInstance;
    }

    /**
     * The video's playable URL, or null when it cannot be had. The lookup runs off the calling
     * thread (callers are on the main thread), which waits for it.
     */
    public String getVideoUrl(String videoId) {
        if (videoId == null || videoId.isEmpty()) {
            return null;
        }
        String known = urls.get(videoId);
        if (known != null) {
            return known;
        }
        Future<String> lookup = executor.submit(() -> fetchVideoUrl(videoId));
        try {
            // A timeout, an interruption, or an exception inside the lookup (an IOException or a
            // JSON syntax error, wrapped in ExecutionException) lands in the catch below.
            String url = lookup.get(TIMEOUT_SECONDS, TimeUnit.SECONDS);
            if (url != null) {
                urls.put(videoId, url);
            }
            return url;
        } catch (Exception e) {
            // Interrupts the lookup if it is still running; the caller gets null either way.
            lookup.cancel(true);
            Timber.w(e, "Field59 video %s could not be looked up", videoId);
            return null;
        }
    }

    private String fetchVideoUrl(String videoId) throws IOException {
        String url = String.format(BetaBaseApplication.getAppApplicationContext().getString(R.string.field59VideoUrl), videoId);
        Request request = new Request.Builder().url(url).header("Accept", "application/json").build();
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                Timber.w("Field59 video %s: HTTP %d", videoId, response.code());
                return null;
            }
            JsonElement json = JsonParser.parseString(response.body().string());
            return json.isJsonObject() ? pickStream(json.getAsJsonObject()) : null;
        }
    }

    /**
     * Example: {"mp4":"a.mp4","streams":["b.mp4"]} gives "a.mp4". With neither "hls" nor "mp4", a
     * streams entry that is a string is returned as is, an object gives its "url", and objects
     * without one are skipped.
     */
    static String pickStream(JsonObject video) {
        String hls = stringOf(video, "hls");
        if (hls != null) {
            return hls;
        }
        String mp4 = stringOf(video, "mp4");
        if (mp4 != null) {
            return mp4;
        }
        JsonElement streams = video.get("streams");
        if (streams != null && streams.isJsonArray()) {
            for (JsonElement stream : (JsonArray) streams) {
                if (stream.isJsonPrimitive()) {
                    return stream.getAsString();
                }
                if (stream.isJsonObject()) {
                    String src = stringOf(stream.getAsJsonObject(), "url");
                    if (src != null) {
                        return src;
                    }
                }
            }
        }
        return null;
    }

    private static String stringOf(JsonObject object, String name) {
        JsonElement value = object.get(name);
        // A JSON null or a nested object counts as absent; a number or boolean comes back as its
        // text.
        return value != null && value.isJsonPrimitive() ? value.getAsString() : null;
    }
}
