package com.caltafen.beta.betabaselibrary.model.edition;

import com.google.gson.annotations.SerializedName;

public enum EditionType {
    @SerializedName("Daily")
    DAILY,
    @SerializedName("Special")
    SPECIAL;


    /********************************** Static Methods **********************************/


    /**
     * Parses for the given String to an EditionType.
     * @param inputString the String containing the EditionType case name
     * @return the enum value, or null
     */
    public static EditionType parse (String inputString) {
        switch (inputString) {
            case "Daily":
                return DAILY;
            case "Special":
                return SPECIAL;
            default:
                return null;
        }
    }


    /********************************** Helper Methods **********************************/

    @Override
    public String toString() {
        // Returns the same strings parse accepts, so toString and parse round-trip.
        String rtn = null;

        switch (this) {
            case DAILY:
                rtn = "Daily";
                break;
            case SPECIAL:
                rtn = "Special";
                break;
        }

        return rtn;
    }

}
