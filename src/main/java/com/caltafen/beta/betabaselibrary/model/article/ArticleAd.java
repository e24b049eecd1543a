package com.caltafen.beta.betabaselibrary.model.article;

import java.io.Serializable;

/**
 * The ad an ad slide shows: its image inside the article folder and where a tap leads.
 */
public class ArticleAd implements Serializable {
    private String imagePath;
    private String clickUrl;

    public ArticleAd(String imagePath, String clickUrl) {
        this.imagePath = imagePath;
        this.clickUrl = clickUrl;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getClickUrl() {
        return clickUrl;
    }
}
