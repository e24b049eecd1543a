package com.caltafen.beta.betabaselibrary.model;

import java.io.Serializable;
import java.util.Date;

/**
 * Publishing record of an edition or article as the editions API sends it: when it was last
 * modified and by whom. The fields are public because manifests are read both by field and by
 * getter.
 */
public class PublishData implements Serializable {
    public Date dateModified;
    public String modifiedByName;

    public PublishData() {
    }

    public PublishData(Date dateModified, String modifiedByName) {
        this.dateModified = dateModified;
        this.modifiedByName = modifiedByName;
    }

    public Date getDateModified() {
        return dateModified;
    }

    public String getModifiedByName() {
        return modifiedByName;
    }
}
