/*
 * Lets greenDAO store a String array property in one text column: it is written as a JSON array
 * with the shared Gson and parsed back on load.
 */
package com.zero.xbzx.common.db.converter;

import com.zero.xbzx.common.okhttp.GsonCreator;

import org.greenrobot.greendao.converter.PropertyConverter;

public class StringArrayConverter implements PropertyConverter<String[], String> {


    @Override
    public String convertToDatabaseValue(String[] entityProperty) {
        return GsonCreator.getGson().toJson(entityProperty);
    }

    @Override
    public String[] convertToEntityProperty(String databaseValue) {
        return GsonCreator.getGson().fromJson(databaseValue,String[].class);
    }
}
