/*
 * Holds one author of an article. All six values are set once in the constructor and only read
 * afterwards, and the class is Serializable so it travels with its article.
 */
package com.caltafen.beta.betabaselibrary.model.article;

import java.io.Serializable;

/**
 * Author bio shown under an article. photoPath is relative to the article's extracted folder.
 */
public class ArticleAuthor implements Serializable {
    /**
     * May be null; ArticleProtocol.getAllImagePaths adds it to its list only when it is non-null.
     */
    private String photoPath;
    private String name;
    private String title;
    private String bio;
    private String twitter;
    private String email;

    public ArticleAuthor(String photoPath, String name, String title, String bio, String twitter, String email) {
        this.photoPath = photoPath;
        this.name = name;
        this.title = title;
        this.bio = bio;
        this.twitter = twitter;
        this.email = email;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getBio() {
        return bio;
    }

    public String getTwitter() {
        return twitter;
    }

    public String getEmail() {
        return email;
    }
}
