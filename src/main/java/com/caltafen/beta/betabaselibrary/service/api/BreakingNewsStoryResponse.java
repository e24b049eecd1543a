package com.caltafen.beta.betabaselibrary.service.api;

import com.caltafen.beta.betabaselibrary.modelremote.RemoteBreakingNewsItem;

/**
 * Answer of the single breaking-news story endpoint: {"data": {...story...}}.
 */
public class BreakingNewsStoryResponse {
    private RemoteBreakingNewsItem data;

    public RemoteBreakingNewsItem getData() {
        return data;
    }
}
