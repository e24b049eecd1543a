/*
 * Describes how an ad image splits a twelve-column row: how many columns it takes, which side it
 * sits on, and the columns and side left for content. parse picks a value from a width and an
 * alignment string, and the instance methods turn that value into column counts and Gravity
 * constants. For example, FOURLEFT takes four columns on the left and leaves eight for content on
 * the right.
 */
package com.caltafen.beta.betabaselibrary.model.edition;

import android.view.Gravity;

public enum EditionAdWidthType {
    THREERIGHT,
    THREELEFT,
    FOURRIGHT,
    FOURLEFT,
    SIXRIGHT,
    SIXLEFT;

    /**
     * Only widths 3 and 4 have their own types, and any other width, such as 5 or 0, maps to six
     * columns. Alignment is matched ignoring case, and null or any string other than "left" means
     * right.
     */
    public static EditionAdWidthType parse(int imageWidth, String alignment) {
        switch (imageWidth) {
            case 3:
                if (alignment == null) {
                    return EditionAdWidthType.THREERIGHT;
                }

                switch (alignment.toLowerCase()) {
                    case "left":
                        return EditionAdWidthType.THREELEFT;
                    case "right":
                    default:
                        return EditionAdWidthType.THREERIGHT;
                }
            case 4:
                if (alignment == null) {
                    return EditionAdWidthType.FOURRIGHT;
                }

                switch (alignment.toLowerCase()) {
                    case "left":
                        return EditionAdWidthType.FOURLEFT;
                    case "right":
                    default:
                        return EditionAdWidthType.FOURRIGHT;
                }
            default:
                if (alignment == null) {
                    return EditionAdWidthType.SIXRIGHT;
                }

                switch (alignment.toLowerCase()) {
                    case "left":
                        return EditionAdWidthType.SIXLEFT;
                    case "right":
                    default:
                        return EditionAdWidthType.SIXRIGHT;
                }
        }
    }

    public int width() {
        switch (this) {
            case THREERIGHT:
            case THREELEFT:
                return 3;
            case FOURRIGHT:
            case FOURLEFT:
                return 4;
            case SIXRIGHT:
            case SIXLEFT:
            default:
                return 6;
        }
    }

    public int contentWidth() {
        // The ad's columns are taken from a row of twelve, so a three-column ad leaves nine for
        // content.
        return 12 - width();
    }

    public int alignment() {
        switch (this) {
            case THREERIGHT:
            case FOURRIGHT:
            case SIXRIGHT:
                return Gravity.RIGHT;
            case THREELEFT:
            case FOURLEFT:
            case SIXLEFT:
            default:
                return Gravity.LEFT;
        }
    }

    public int contentAlignment() {
        // Content sits on the side opposite the ad.
        switch (alignment()) {
            case Gravity.RIGHT:
                return Gravity.LEFT;
            case Gravity.LEFT:
            default:
                return Gravity.RIGHT;
        }
    }
}
