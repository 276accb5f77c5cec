/*
 * greenDAO converter that writes a String list into one text column as a JSON array with Gson and
 * reads it back. A null value stays null in both directions.
 */
package com.zero.xbzx.api.activity.mode;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.greenrobot.greendao.converter.PropertyConverter;

/**
 * Stores a String list as one JSON array text column, e.g. [a, b] becomes ["a","b"].
 */
public class StringConverter implements PropertyConverter<List<String>, String> {

    /**
     * One Gson instance per converter, reused by both conversions.
     */
    private final Gson gson = new Gson();

    @Override
    public List<String> convertToEntityProperty(String databaseValue) {
        if (databaseValue == null) {
            return null;
        }
        // The anonymous TypeToken subclass keeps the List<String> type that erasure would drop, so
        // Gson builds a list of Strings.
        return gson.fromJson(databaseValue, new TypeToken<List<String>>() {
        }.getType());
    }

    @Override
    public String convertToDatabaseValue(List<String> entityProperty) {
        if (entityProperty == null) {
            return null;
        }
        return gson.toJson(entityProperty);
    }
}
