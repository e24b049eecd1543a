/*
 * Turns a PublishData property into a JSON text column with Gson and back again. A null value
 * stays null in both directions, and Gson is not called for it.
 */
package com.caltafen.beta.betabaselibrary.modellocal;

import com.caltafen.beta.betabaselibrary.model.PublishData;
import com.google.gson.Gson;

import org.greenrobot.greendao.converter.PropertyConverter;

/**
 * Stores a PublishData in one text column as JSON.
 */
public class PublishDataConverter implements PropertyConverter<PublishData, String> {
    /**
     * One Gson instance is shared by every converter instance. Gson keeps no state between toJson
     * and fromJson calls.
     */
    private static final Gson gson = new Gson();

    @Override
    public PublishData convertToEntityProperty(String databaseValue) {
        return databaseValue == null ? null : gson.fromJson(databaseValue, PublishData.class);
    }

    @Override
    public String convertToDatabaseValue(PublishData entityProperty) {
        return entityProperty == null ? null : gson.toJson(entityProperty);
    }
}
