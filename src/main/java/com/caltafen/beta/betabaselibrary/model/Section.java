/*
 * Holds the values of one section, all set in the constructor; only the article list can be
 * replaced later, through setArticles. The colours are stored as ints and returned unchanged.
 */
package com.caltafen.beta.betabaselibrary.model;

import com.caltafen.beta.betabaselibrary.model.article.Article;

import java.io.Serializable;
import java.util.List;

/**
 * One section of a loaded edition: its articles in display order and its two colours, already
 * parsed to ints.
 */
public class Section implements Serializable {
    private String id;
    private String title;
    private int sectionPrimaryColor;
    private int sectionSecondaryColor;
    /**
     * getArticles returns this same list object, not a copy, so changes made through it are seen
     * by everything holding this section.
     */
    private List<Article> articles;

    public Section(String id, String title, int sectionPrimaryColor, int sectionSecondaryColor, List<Article> articles) {
        this.id = id;
        this.title = title;
        this.sectionPrimaryColor = sectionPrimaryColor;
        this.sectionSecondaryColor = sectionSecondaryColor;
        this.articles = articles;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getSectionPrimaryColor() {
        return sectionPrimaryColor;
    }

    public int getSectionSecondaryColor() {
        return sectionSecondaryColor;
    }

    public List<Article> getArticles() {
        return articles;
    }

    public void setArticles(List<Article> articles) {
        this.articles = articles;
    }
}
