/*
 * Parses an alignment string into left, center or right and maps the result to Android Gravity and
 * text-alignment constants.
 */
package com.caltafen.beta.betabaselibrary.model.edition;

import android.view.Gravity;
import android.view.View;

public enum EditionHorizontalAlignment {
    LEFT,
    CENTER,
    RIGHT;

    /********************************** Static Methods **********************************/

    public static EditionHorizontalAlignment parse (String alignment) {
        // LEFT is the fallback: a null string or an unrecognised one (compared ignoring case)
        // leaves it in place.
        EditionHorizontalAlignment rtn = LEFT;

        if (alignment != null) {
            switch (alignment.toLowerCase()) {
                case "left":
                    rtn = LEFT;
                    break;
                case "right":
                    rtn = RIGHT;
                    break;
                case "center":
                    rtn = CENTER;
                    break;
            }
        }

        return rtn;
    }


    /************************************ Helper Methods ***********************************/

    boolean leftOrRight() {
        return this == LEFT || this == RIGHT;
    }

    public EditionHorizontalAlignment otherSide() {
        // CENTER has its own case and throws an Error, so callers need to check leftOrRight first;
        // the default label is grouped with LEFT.
        switch (this) {
            case LEFT:
            default:
                return RIGHT;
            case RIGHT:
                return LEFT;
            case CENTER:
                throw new Error("No other side of center");
        }
    }

    public int nativeAlignment() {
        int alignment;

        switch (this) {
            case LEFT:
                alignment = Gravity.LEFT;
                break;
            case RIGHT:
                alignment = Gravity.RIGHT;
                break;
            // CENTER maps to Gravity.CENTER, which centres on both axes, not only horizontally.
            default:
                alignment = Gravity.CENTER;
        }

        return alignment;
    }

    public int nativeTextAlignment() {
        int alignment;

        // Text alignment uses start and end rather than left and right, so in a right-to-left
        // paragraph LEFT aligns text to the right edge.
        switch (this) {
            case LEFT:
                alignment = View.TEXT_ALIGNMENT_TEXT_START;
                break;
            case RIGHT:
                alignment = View.TEXT_ALIGNMENT_TEXT_END;
                break;
            default:
                alignment = View.TEXT_ALIGNMENT_CENTER;
        }

        return alignment;
    }
}
