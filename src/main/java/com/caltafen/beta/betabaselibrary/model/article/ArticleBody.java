/*
 * Holds an article body's text and styling. That covers the content string, text and background
 * colors, and font, size and line-height settings for plain text, headlines inside the body and
 * pull quotes. The class only stores values; nothing here derives, validates or renders them, and
 * each setter replaces a single field.
 */
package com.caltafen.beta.betabaselibrary.model.article;

import android.graphics.Typeface;

public class ArticleBody {
    private String content;
    private int textColor;
    private int backgroundColor;
    private Typeface bodyFont;
    private float bodySize;
    private float bodyLineHeight;
    /**
     * Headline settings have a font and a line height but no size field, unlike the body and
     * pull-quote settings.
     */
    private Typeface bodyHeadlineFont;
    private float bodyHeadlineLineHeight;
    private Typeface bodyPullquoteFont;
    /**
     * The pull-quote size and line height are boxed, unlike the other sizes, so they can be null.
     * Code that unboxes them into int or float must check for null first, or it throws
     * NullPointerException.
     */
    private Integer bodyPullquoteSize;
    private Float bodyPullquoteLineHeight;

    /**
     * Argument order differs from accessor order. bodySize, bodyLineHeight and
     * bodyHeadlineLineHeight are all floats, so swapping them still compiles.
     */
    public ArticleBody(String content, int textColor, int backgroundColor, Typeface bodyFont, float bodySize, float bodyLineHeight, Typeface bodyHeadlineFont, float bodyHeadlineLineHeight, Typeface bodyPullquoteFont, Integer bodyPullquoteSize, Float bodyPullquoteLineHeight) {
        this.content = content;
        this.textColor = textColor;
        this.backgroundColor = backgroundColor;
        this.bodyFont = bodyFont;
        this.bodySize = bodySize;
        this.bodyLineHeight = bodyLineHeight;
        this.bodyHeadlineFont = bodyHeadlineFont;
        this.bodyHeadlineLineHeight = bodyHeadlineLineHeight;
        this.bodyPullquoteFont = bodyPullquoteFont;
        this.bodyPullquoteSize = bodyPullquoteSize;
        this.bodyPullquoteLineHeight = bodyPullquoteLineHeight;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public Typeface getBodyFont() {
        return bodyFont;
    }

    public void setBodyFont(Typeface bodyFont) {
        this.bodyFont = bodyFont;
    }

    public float getBodyLineHeight() {
        return bodyLineHeight;
    }

    public void setBodyLineHeight(float bodyLineHeight) {
        this.bodyLineHeight = bodyLineHeight;
    }

    public Typeface getBodyHeadlineFont() {
        return bodyHeadlineFont;
    }

    public void setBodyHeadlineFont(Typeface bodyHeadlineFont) {
        this.bodyHeadlineFont = bodyHeadlineFont;
    }

    public float getBodyHeadlineLineHeight() {
        return bodyHeadlineLineHeight;
    }

    public void setBodyHeadlineLineHeight(float bodyHeadlineLineHeight) {
        this.bodyHeadlineLineHeight = bodyHeadlineLineHeight;
    }

    public Typeface getBodyPullquoteFont() {
        return bodyPullquoteFont;
    }

    public void setBodyPullquoteFont(Typeface bodyPullquoteFont) {
        this.bodyPullquoteFont = bodyPullquoteFont;
    }

    public Integer getBodyPullquoteSize() {
        return bodyPullquoteSize;
    }

    public void setBodyPullquoteSize(Integer bodyPullquoteSize) {
        this.bodyPullquoteSize = bodyPullquoteSize;
    }

    public Float getBodyPullquoteLineHeight() {
        return bodyPullquoteLineHeight;
    }

    public void setBodyPullquoteLineHeight(Float bodyPullquoteLineHeight) {
        this.bodyPullquoteLineHeight = bodyPullquoteLineHeight;
    }

    public float getBodySize() {
        return bodySize;
    }

    public void setBodySize(float bodySize) {
        this.bodySize = bodySize;
    }
}
