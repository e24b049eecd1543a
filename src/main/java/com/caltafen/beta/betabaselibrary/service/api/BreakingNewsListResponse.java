/*
 * Mirrors the JSON nesting of the list answer; getData or getItems returns null when the body
 * lacks that part, since neither field has a default.
 */
package com.caltafen.beta.betabaselibrary.service.api;

import com.caltafen.beta.betabaselibrary.modelremote.RemoteBreakingNewsItem;

import java.util.List;

/**
 * Answer of the breaking-news list endpoint: {"data": {"items": [...]}}.
 */
public class BreakingNewsListResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<RemoteBreakingNewsItem> items;

        public List<RemoteBreakingNewsItem> getItems() {
            return items;
        }
    }
}
