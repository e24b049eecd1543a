/*
 * Parses a vertical alignment string into top, middle or bottom, ignoring case.
 */
package com.caltafen.beta.betabaselibrary.model.edition;

public enum EditionVerticalAlignment {
    TOP,
    MIDDLE,
    BOTTOM;

    /********************************** Static Methods **********************************/

    public static EditionVerticalAlignment parse (String alignment) {
        EditionVerticalAlignment rtn = TOP;

        // A null string gives TOP, but any other unrecognised string throws
        // IllegalArgumentException instead of falling back.
        if (alignment != null) {
            switch (alignment.toLowerCase()) {
                case "top":
                    rtn = TOP;
                    break;
                case "middle":
                    rtn = MIDDLE;
                    break;
                case "bottom":
                    rtn = BOTTOM;
                    break;
                default:
                    throw new IllegalArgumentException();
            }
        }

        return rtn;
    }
}
