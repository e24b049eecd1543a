/*
 * Holds the horizontal alignment and background colour of an inline headline box, fixed by the
 * constructor and serializable.
 */
package com.caltafen.beta.betabaselibrary.model.templateproperties;

import com.caltafen.beta.betabaselibrary.model.edition.EditionHorizontalAlignment;

import java.io.Serializable;

/**
 * Headline box placed inline above the body of a basic article.
 */
public class TemplateInlineHeadlineBox implements Serializable {
    private EditionHorizontalAlignment alignmentHorizontal;
    private int backgroundColor;

    /**
     * Takes alignment before colour, the reverse of the cover box's argument order. Values are
     * stored unchecked.
     */
    public TemplateInlineHeadlineBox(EditionHorizontalAlignment alignmentHorizontal, int backgroundColor) {
        this.alignmentHorizontal = alignmentHorizontal;
        this.backgroundColor = backgroundColor;
    }

    public EditionHorizontalAlignment getAlignmentHorizontal() {
        return alignmentHorizontal;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }
}
