package com.caltafen.beta.betabaselibrary.modelmanifest;

/**
 * One obituary of obit_manifest.json. photoPath is relative to the extracted archive folder.
 */
public class ManifestObitItem {
    public long obituaryId;
    public String brief;
    public String photoPath;
    public String name;
    public String location;
    public String obitDetailsUrl;
    public String guestbookUrl;
}
