package com.caltafen.beta.betabaselibrary.service.api;

import com.caltafen.beta.betabaselibrary.modelremote.RemoteEditionManifest;

/**
 * Answer of the single-edition endpoint: {"data": {...manifest...}}.
 */
public class EditionManifestResponse {
    private RemoteEditionManifest data;

    public RemoteEditionManifest getData() {
        return data;
    }
}
