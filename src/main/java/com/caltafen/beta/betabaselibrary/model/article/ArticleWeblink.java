/*
 * Holds one web link of an article as a read-only value: the constructor stores url, title and
 * description unchecked, and the class only reads them back afterwards.
 */
package com.caltafen.beta.betabaselibrary.model.article;

import java.io.Serializable;

public class ArticleWeblink implements Serializable {
    private String url;
    private String title;
    private String description;

    public ArticleWeblink(String url, String title, String description) {
        this.url = url;
        this.title = title;
        this.description = description;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }
}
