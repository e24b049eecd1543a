package com.caltafen.beta.betabaselibrary.model.article;

import java.io.Serializable;

/**
 * A rich-content (HTML) block of an article. content is the block's path inside the article's
 * richcontent folder; heightRatio is its height relative to its width.
 */
public class ArticleRichContent implements Serializable {
    private String content;
    private float heightRatio;

    public ArticleRichContent(String content, float heightRatio) {
        this.content = content;
        this.heightRatio = heightRatio;
    }

    public String getContent() {
        return content;
    }

    public float getHeightRatio() {
        return heightRatio;
    }
}
