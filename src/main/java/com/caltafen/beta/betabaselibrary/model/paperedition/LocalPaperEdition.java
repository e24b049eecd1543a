/*
 * Pairs a server edition with the state the device keeps for it. Only the downloaded flag can
 * change after construction, through setDownloaded. Every other value is fixed at creation, so
 * newer server data means building a new instance.
 */
package com.caltafen.beta.betabaselibrary.model.paperedition;

/**
 * An entry of the local master manifest (manifest.js): a server edition with its local state.
 */
public class LocalPaperEdition {

    private String id;
    private boolean isDownloaded;
    /**
     * The server entry this record was built from, kept alongside the local flags so both travel
     * together.
     */
    private PaperRemoteEdition paperRemoteEdition;
    private String editionImage;
    /**
     * A yyyyMMdd value has eight digits and stays below 100000000, far under the int maximum of
     * about 2.1 billion. Later dates give larger numbers, so comparing the ints orders editions by
     * date.
     */
    private int date;
    /**
     * The edition, its ads and its rich-media ads each keep their own last-modified string. The
     * three are read independently and never derived from one another.
     */
    private String lastModifiedDate;
    private String adsLastModifiedDate;
    private String richMediaAdsLastModified;

    public LocalPaperEdition(String id, boolean isDownloaded, PaperRemoteEdition paperRemoteEdition,
                             String editionImage, int date, String lastModifiedDate,
                             String adsLastModifiedDate, String richMediaAdsLastModified) {
        this.id = id;
        this.isDownloaded = isDownloaded;
        this.paperRemoteEdition = paperRemoteEdition;
        this.editionImage = editionImage;
        this.date = date;
        this.lastModifiedDate = lastModifiedDate;
        this.adsLastModifiedDate = adsLastModifiedDate;
        this.richMediaAdsLastModified = richMediaAdsLastModified;
    }

    public String getId() {
        return id;
    }

    public boolean isDownloaded() {
        return isDownloaded;
    }

    public void setDownloaded(boolean downloaded) {
        isDownloaded = downloaded;
    }

    public PaperRemoteEdition getPaperRemoteEdition() {
        return paperRemoteEdition;
    }

    /** Path of the front thumbnail, relative to the external files dir; null without sections. */
    public String getEditionImage() {
        return editionImage;
    }

    /** Edition date as yyyyMMdd. */
    public int getDate() {
        return date;
    }

    public String getLastModifiedDate() {
        return lastModifiedDate;
    }

    public String getAdsLastModifiedDate() {
        return adsLastModifiedDate;
    }

    public String getRichMediaAdsLastModified() {
        return richMediaAdsLastModified;
    }

    @Override
    public String toString() {
        // Leaves out paperRemoteEdition and editionImage, so log output shows only identity, flags
        // and timestamps.
        return "LocalPaperEdition{id=" + id + ", isDownloaded=" + isDownloaded + ", date=" + date
                + ", lastModifiedDate=" + lastModifiedDate + ", adsLastModifiedDate="
                + adsLastModifiedDate + ", richMediaAdsLastModified=" + richMediaAdsLastModified + "}";
    }
}
