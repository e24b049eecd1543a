package com.caltafen.beta.betabaselibrary.modelmanifest;

import java.util.List;

/**
 * Contents of obit_manifest.json inside the obituaries archive.
 */
public class ManifestObit {
    public List<ManifestObitItem> obituaries;
}
