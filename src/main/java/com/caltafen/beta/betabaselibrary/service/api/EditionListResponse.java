package com.caltafen.beta.betabaselibrary.service.api;

import com.caltafen.beta.betabaselibrary.modelremote.RemoteEditionManifest;

import java.util.List;

/**
 * One page of the edition list: {"data": {"items": [...], "resume": "..."}}. resume is the token
 * of the next page, null on the last one.
 */
public class EditionListResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<RemoteEditionManifest> items;
        private String resume;

        public List<RemoteEditionManifest> getItems() {
            return items;
        }

        public String getResume() {
            return resume;
        }
    }
}
