/*
 * Plain mutable record for one obituary entry: a numeric ID plus text fields for its summary,
 * photo path, name, location and two URLs. The constructor and setters store values as given, with
 * no checks, so any String field may be null or empty.
 */
package com.caltafen.beta.betabaselibrary.model;

public class ObitItem {
    /**
     * Stored as a long, while ObitList keeps its own obitId as a String.
     */
    private long obituaryId;
    private String brief;
    private String photoPath;
    private String name;
    private String location;
    private String obitDetailsUrl;
    private String guestbookUrl;

    /**
     * Parameter order matches the field order. The six String parameters share one type, so
     * swapped arguments compile without warning.
     */
    public ObitItem(long obituaryId, String brief, String photoPath, String name, String location, String obitDetailsUrl, String guestbookUrl) {
        this.obituaryId = obituaryId;
        this.brief = brief;
        this.photoPath = photoPath;
        this.name = name;
        this.location = location;
        this.obitDetailsUrl = obitDetailsUrl;
        this.guestbookUrl = guestbookUrl;
    }

    public long getObituaryId() {
        return obituaryId;
    }

    public void setObituaryId(long obituaryId) {
        this.obituaryId = obituaryId;
    }

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getObitDetailsUrl() {
        return obitDetailsUrl;
    }

    public void setObitDetailsUrl(String obitDetailsUrl) {
        this.obitDetailsUrl = obitDetailsUrl;
    }

    public String getGuestbookUrl() {
        return guestbookUrl;
    }

    public void setGuestbookUrl(String guestbookUrl) {
        this.guestbookUrl = guestbookUrl;
    }
}
