package com.caltafen.beta.betabaselibrary.model.article;

public enum ArticleImageDisplayType {
    MOSAIC,
    HORIZONTAL_PAGING;

    /**
     * Attempts to parse the given String as an ArticleImageDisplayType.
     * @param inputString a String representation of an ArticleImageDisplayType
     * @return an ArticleImageDisplayType, HORIZONTAL_PAGING if not recognized
     */
    public static ArticleImageDisplayType parse(String inputString) {
        switch (inputString) {
            case "Mosaic":
                return MOSAIC;
            case "HorizontalPaging":
                return HORIZONTAL_PAGING;
            default:
                return HORIZONTAL_PAGING;
        }
    }


    /********************************** Helper Methods ************************************/

    @Override
    public String toString() {
        // Returns the constant name, e.g. "MOSAIC", which parse does not accept.
        return super.toString();
    }
}
