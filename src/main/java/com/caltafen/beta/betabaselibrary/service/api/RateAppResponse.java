package com.caltafen.beta.betabaselibrary.service.api;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of the feedback endpoint. On a refusal it carries messages fit to show the user.
 */
public class RateAppResponse {
    private List<String> userFriendlyMessages;

    public RateAppResponse() {
    }

    RateAppResponse(List<String> userFriendlyMessages) {
        this.userFriendlyMessages = userFriendlyMessages;
    }

    /**
     * Never null: an answer without messages gives an empty list.
     */
    public List<String> getUserFriendlyMessages() {
        return userFriendlyMessages == null ? new ArrayList<>() : userFriendlyMessages;
    }
}
