package com.caltafen.beta.betabaselibrary.modelremote;

import com.caltafen.beta.betabaselibrary.model.PublishData;

/**
 * An article entry of an edition manifest: what the listing shows and where its content archive
 * is.
 */
public class RemoteEditionManifestArticle {
    public String id;
    public String thumbHeadline;
    public String thumbKicker;
    public String thumbSubhead;
    public String thumbSmUrl1x;
    public String thumbSmUrl2x;
    public String thumbMdUrl1x;
    public String thumbMdUrl2x;
    public String thumbLgUrl2x;
    public String storyZipUrl1x;
    public String storyZipUrl2x;
    public String shareSiteUrl;
    public boolean showInSection;
    public boolean isAd;
    public PublishData publishData;
}
