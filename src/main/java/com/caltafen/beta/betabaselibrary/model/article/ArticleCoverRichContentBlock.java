/*
 * Describes the cover rich-content block: a path, vertical and horizontal alignment, a column
 * width and a height ratio. Alignments arrive already in enum form, unlike
 * ArticleCoverVideoWidget, which parses them on each read.
 */
package com.caltafen.beta.betabaselibrary.model.article;

import com.caltafen.beta.betabaselibrary.model.edition.EditionHorizontalAlignment;
import com.caltafen.beta.betabaselibrary.model.edition.EditionVerticalAlignment;

public class ArticleCoverRichContentBlock {

    private String path;
    private EditionVerticalAlignment alignmentVertical;
    private EditionHorizontalAlignment alignmentHorizontal;
    private int columnWidth;
    private float heightRatio;

    /**
     * No range checks: columnWidth and heightRatio are kept as given, including zero or negative
     * values, and either alignment may be null.
     */
    public ArticleCoverRichContentBlock(String path, EditionVerticalAlignment alignmentVertical, EditionHorizontalAlignment alignmentHorizontal, int columnWidth, float heightRatio) {
        this.path = path;
        this.alignmentVertical = alignmentVertical;
        this.alignmentHorizontal = alignmentHorizontal;
        this.columnWidth = columnWidth;
        this.heightRatio = heightRatio;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public EditionVerticalAlignment getAlignmentVertical() {
        return alignmentVertical;
    }

    public void setAlignmentVertical(EditionVerticalAlignment alignmentVertical) {
        this.alignmentVertical = alignmentVertical;
    }

    public EditionHorizontalAlignment getAlignmentHorizontal() {
        return alignmentHorizontal;
    }

    public void setAlignmentHorizontal(EditionHorizontalAlignment alignmentHorizontal) {
        this.alignmentHorizontal = alignmentHorizontal;
    }

    public int getColumnWidth() {
        return columnWidth;
    }

    public void setColumnWidth(int columnWidth) {
        this.columnWidth = columnWidth;
    }

    public float getHeightRatio() {
        return heightRatio;
    }

    public void setHeightRatio(float heightRatio) {
        this.heightRatio = heightRatio;
    }
}
