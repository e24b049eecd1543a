package com.caltafen.beta.betabaselibrary.modelremote;

import com.caltafen.beta.betabaselibrary.model.PublishData;

import java.util.Date;
import java.util.List;

/**
 * An edition as the editions API lists it: its sections with their articles, plus the flags the
 * local copy keeps.
 */
public class RemoteEditionManifest {
    public String id;
    public String title;
    public Date editionDate;
    public String editionType;
    public PublishData publishData;
    public boolean leadStoryLogoBlackOnWhite;
    public boolean expandLeadStory;
    public boolean hasObituaries;
    public String obituaryUrl;
    public List<RemoteEditionManifestSection> sections;
}
