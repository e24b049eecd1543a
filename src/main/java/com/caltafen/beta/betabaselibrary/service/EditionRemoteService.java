package com.caltafen.beta.betabaselibrary.service;

import android.content.Context;
import android.util.Log;

import com.caltafen.beta.betabaselibrary.modelremote.RemoteEditionManifest;
import com.caltafen.beta.betabaselibrary.service.api.EditionApiClient;
import com.caltafen.beta.betabaselibrary.service.api.EditionApiService;
import com.caltafen.beta.betabaselibrary.service.api.EditionListResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Fetches edition manifests from the editions API through EditionApiClient.
 */
public class EditionRemoteService {
    private static final String TAG = "EditionRemoteService";
    private static EditionRemoteService instance;

    /**
     * Receives the fetched manifests, or a null list and the error when a fetch failed.
     */
    public interface EditionManifestsCallback {
        void run(List<RemoteEditionManifest> editions, Exception error);
    }

    public static synchronized EditionRemoteService getInstance() {
        if (instance == null) {
            instance = new EditionRemoteService();
        }
        return instance;
    }

    private EditionRemoteService() {
    }

    /**
     * Fetches every edition of the windows from first through last (in the order the ranges are
     * declared; a null last means the first window alone), following each window's pages. The
     * callback gets all manifests in fetch order, or the first error met.
     */
    public void fetchEditionList(Context context, EditionApiService.ValidEditionListRange first,
                                 EditionApiService.ValidEditionListRange last, EditionManifestsCallback callback) {
        List<EditionApiService.ValidEditionListRange> ranges = new ArrayList<>();
        EditionApiService.ValidEditionListRange[] all = EditionApiService.ValidEditionListRange.values();
        int end = last == null ? first.ordinal() : Math.max(first.ordinal(), last.ordinal());
        for (int i = first.ordinal(); i <= end; i++) {
            ranges.add(all[i]);
        }
        fetchRanges(ranges, 0, null, new ArrayList<>(), callback);
    }

    private void fetchRanges(List<EditionApiService.ValidEditionListRange> ranges, int index, String resume,
                             List<RemoteEditionManifest> collected, EditionManifestsCallback callback) {
        if (index >= ranges.size()) {
            callback.run(collected, null);
            return;
        }
        EditionApiService.ValidEditionListRange range = ranges.get(index);
        EditionApiClient.getSharedInstance().getEditionList(range, resume, (success, result, e) -> {
            if (!success || result == null || result.getData() == null) {
                Log.w(TAG, "Edition list " + range + " failed: " + (e != null ? e.getMessage() : "no data"));
                callback.run(null, e != null ? e : new IllegalStateException("Edition list " + range + " answered no data"));
                return;
            }
            EditionListResponse.Data data = result.getData();
            if (data.getItems() != null) {
                collected.addAll(data.getItems());
            }
            // LATEST asks for the newest edition only, so its further pages are not wanted
            boolean morePages = data.getResume() != null && range != EditionApiService.ValidEditionListRange.LATEST
                    && data.getItems() != null && !data.getItems().isEmpty();
            if (morePages) {
                fetchRanges(ranges, index, data.getResume(), collected, callback);
            } else {
                fetchRanges(ranges, index + 1, null, collected, callback);
            }
        });
    }

    /**
     * Fetches one edition's manifest; the callback gets a one-element list, or the error.
     */
    public void fetchEditionManifest(String editionId, EditionManifestsCallback callback) {
        EditionApiClient.getSharedInstance().getEdition(editionId, (success, result, e) -> {
            if (success && result != null && result.getData() != null) {
                callback.run(Collections.singletonList(result.getData()), null);
            } else {
                Log.w(TAG, "Edition " + editionId + " failed: " + (e != null ? e.getMessage() : "no data"));
                callback.run(null, e != null ? e : new IllegalStateException("Edition " + editionId + " answered no data"));
            }
        });
    }
}
