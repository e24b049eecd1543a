/*
 * Groups ObitItem entries under a String ID.
 */
package com.caltafen.beta.betabaselibrary.model;

import java.util.ArrayList;
import java.util.List;

public class ObitList {
    String obitId;
    List<ObitItem> obituaries;

    /**
     * Keeps the caller's list reference itself, so changes made through either side are seen by
     * both.
     */
    public ObitList(String obitId, List<ObitItem> obituaries) {
        this.obitId = obitId;
        this.obituaries = obituaries;
    }

    /**
     * Starts with its own empty ArrayList, so getObituaries returns a non-null list until
     * setObituaries replaces it.
     */
    public ObitList(String obitId) {
        this.obitId = obitId;
        this.obituaries = new ArrayList<>();
    }

    public String getObitId() {
        return obitId;
    }

    public void setObitId(String obitId) {
        this.obitId = obitId;
    }

    public List<ObitItem> getObituaries() {
        return obituaries;
    }

    public void setObituaries(List<ObitItem> obituaries) {
        this.obituaries = obituaries;
    }
}
