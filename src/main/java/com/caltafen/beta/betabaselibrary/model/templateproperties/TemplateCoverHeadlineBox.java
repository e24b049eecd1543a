/*
 * Holds a cover headline box's background colour, width in columns and both alignments. The
 * constructor fixes them and getters read them.
 */
package com.caltafen.beta.betabaselibrary.model.templateproperties;

import com.caltafen.beta.betabaselibrary.model.edition.EditionHorizontalAlignment;
import com.caltafen.beta.betabaselibrary.model.edition.EditionVerticalAlignment;

import java.io.Serializable;

/**
 * Headline box laid over the cover image of a modular article, positioned on the column grid.
 */
public class TemplateCoverHeadlineBox implements Serializable {
    /**
     * Kept as a raw int; this class does no colour parsing or conversion.
     */
    private int backgroundColor;
    private int columnWidth;
    private EditionHorizontalAlignment alignmentHorizontal;
    private EditionVerticalAlignment alignmentVertical;

    /**
     * Stores arguments unchecked. columnWidth can be zero or negative and the alignments null, and
     * the getters return them unchanged.
     */
    public TemplateCoverHeadlineBox(int backgroundColor, int columnWidth, EditionHorizontalAlignment alignmentHorizontal, EditionVerticalAlignment alignmentVertical) {
        this.backgroundColor = backgroundColor;
        this.columnWidth = columnWidth;
        this.alignmentHorizontal = alignmentHorizontal;
        this.alignmentVertical = alignmentVertical;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getColumnWidth() {
        return columnWidth;
    }

    public EditionHorizontalAlignment getAlignmentHorizontal() {
        return alignmentHorizontal;
    }

    public EditionVerticalAlignment getAlignmentVertical() {
        return alignmentVertical;
    }
}
