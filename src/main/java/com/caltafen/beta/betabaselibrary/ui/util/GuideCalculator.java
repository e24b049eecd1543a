package com.caltafen.beta.betabaselibrary.ui.util;

import android.content.res.Resources;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Gravity;

/**
 * The layout grid of the tablet story pages. The page is a 4:3 area as tall as the screen,
 * centred with letterboxes on the sides; inside it a margin runs around a grid of columns
 * separated by gutters. Sizes from the design, given for a page 1024 pixels wide, are scaled to
 * the page with scaledSize.
 *
 * Computed once from the display when the class loads, in landscape terms (width the longer side).
 */
public class GuideCalculator {

    /** Width of the page the design sizes are given for. */
    private static final float DESIGN_WIDTH = 1024f;
    private static final int COLUMNS = 12;
    private static final float MARGIN_RATIO = 0.0625f;
    private static final float GUTTER_RATIO = 0.0195f;

    public static final int HEIGHT;
    public static final int WIDTH_4X3;
    public static final int LETTERBOX_WIDTH;
    public static final int MARGIN;
    public static final int GUTTER_WIDTH;
    public static final float COLUMN_WIDTH;
    /** Whether the double-resolution images suit this screen. */
    public static final boolean IMAGE_2XSCALE;

    private static final float DENSITY;
    private static final float SCALED_DENSITY;
    private static final float SCALE;

    private static GuideCalculator sharedInstance;

    static {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        int screenWidth = Math.max(metrics.widthPixels, metrics.heightPixels);
        int screenHeight = Math.min(metrics.widthPixels, metrics.heightPixels);
        DENSITY = metrics.density;
        SCALED_DENSITY = metrics.scaledDensity;
        HEIGHT = screenHeight;
        WIDTH_4X3 = Math.min(screenWidth, Math.round(screenHeight * 4f / 3f));
        LETTERBOX_WIDTH = (screenWidth - WIDTH_4X3) / 2;
        MARGIN = Math.round(WIDTH_4X3 * MARGIN_RATIO);
        GUTTER_WIDTH = Math.round(WIDTH_4X3 * GUTTER_RATIO);
        COLUMN_WIDTH = (WIDTH_4X3 - 2f * MARGIN - (COLUMNS - 1) * GUTTER_WIDTH) / COLUMNS;
        SCALE = WIDTH_4X3 / DESIGN_WIDTH;
        IMAGE_2XSCALE = DENSITY >= 2f;
    }

    private GuideCalculator() {
    }

    public static synchronized GuideCalculator getSharedInstance() {
        if (sharedInstance == null) {
            sharedInstance = new GuideCalculator();
        }
        return sharedInstance;
    }

    public static int getPixelsFromDp(float dp) {
        return Math.round(dp * DENSITY);
    }

    /** A design size (for a 1024-pixel-wide page) in pixels of this page. */
    public static float scaledSize(float designSize) {
        return designSize * SCALE;
    }

    public static int scaledSizeInt(float designSize) {
        return Math.round(scaledSize(designSize));
    }

    /** A design font size, scaled to this page, in sp (the unit TextView.setTextSize takes). */
    public static float scaledFontSize(float designSize) {
        return scaledSize(designSize) / SCALED_DENSITY;
    }

    /** The whole page. */
    public static Rect fullBackgroundRect() {
        return new Rect(0, 0, WIDTH_4X3, HEIGHT);
    }

    /** Pixels of the page height that a percentage (0-100) stands for. */
    public float getPercentageOfPixels(float percent) {
        return HEIGHT * percent / 100f;
    }

    /** Width of a block that spans this many grid columns and the gutters between them. */
    public int columnsWidth(int columns) {
        int span = Math.max(1, Math.min(COLUMNS, columns));
        return Math.round(span * COLUMN_WIDTH + (span - 1) * GUTTER_WIDTH);
    }

    /** A block of columns inside the margins, on the side the gravity gives, full height inside the margins. */
    public Rect contentRect(int columns, int gravity) {
        return contentRect(columns, gravity, true, true, false, false);
    }

    /**
     * A block of columns placed by the horizontal gravity (start/left, end/right or centre).
     *
     * @param insetTop      keep the top margin free
     * @param insetBottom   keep the bottom margin free
     * @param outerGutter   add a gutter on the block's outer side (toward the page edge)
     * @param intoMargin    let the block run through the side margin to the page edge
     */
    public Rect contentRect(int columns, int gravity, boolean insetTop, boolean insetBottom,
                            boolean outerGutter, boolean intoMargin) {
        int width = columnsWidth(columns);
        if (outerGutter) {
            width += GUTTER_WIDTH;
        }
        if (intoMargin) {
            width += MARGIN;
        }
        int left;
        int horizontal = Gravity.getAbsoluteGravity(gravity, 0) & Gravity.HORIZONTAL_GRAVITY_MASK;
        if (horizontal == Gravity.RIGHT) {
            left = WIDTH_4X3 - (intoMargin ? 0 : MARGIN) - width;
        } else if (horizontal == Gravity.CENTER_HORIZONTAL) {
            left = (WIDTH_4X3 - width) / 2;
        } else {
            left = intoMargin ? 0 : MARGIN;
        }
        int top = insetTop ? MARGIN : 0;
        int bottom = insetBottom ? HEIGHT - MARGIN : HEIGHT;
        return new Rect(left, top, left + width, bottom);
    }
}
