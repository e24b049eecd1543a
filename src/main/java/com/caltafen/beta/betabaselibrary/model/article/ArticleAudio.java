/*
 * Holds one audio item of an article: the urlAndroid address, a title and a description. All three
 * are set once in the constructor and have no setters.
 */
package com.caltafen.beta.betabaselibrary.model.article;

import java.io.Serializable;

public class ArticleAudio implements Serializable {
    private String urlAndroid;
    private String title;
    private String description;

    public ArticleAudio(String urlAndroid, String title, String description) {
        this.urlAndroid = urlAndroid;
        this.title = title;
        this.description = description;
    }

    public String getUrlAndroid() {
        return urlAndroid;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }
}
