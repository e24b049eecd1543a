package com.caltafen.beta.betabaselibrary.model.article;

import java.io.Serializable;

/**
 * An image placed inside the body text, referenced from the body by its path.
 */
public class ArticleInlineImage implements Serializable {
    private String path;
    private String caption;

    public ArticleInlineImage(String path, String caption) {
        this.path = path;
        this.caption = caption;
    }

    public String getPath() {
        return path;
    }

    public String getCaption() {
        return caption;
    }
}
