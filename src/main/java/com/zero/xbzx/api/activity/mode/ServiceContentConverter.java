/*
 * greenDAO converter that stores a list of StudyGroupConfig.ServiceContentVo in one text column as
 * JSON and restores it. Each call creates a new default Gson.
 */
package com.zero.xbzx.api.activity.mode;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.greenrobot.greendao.converter.PropertyConverter;

public class ServiceContentConverter implements PropertyConverter<List<StudyGroupConfig.ServiceContentVo>, String> {

    @Override
    public List<StudyGroupConfig.ServiceContentVo> convertToEntityProperty(String databaseValue) {
        if (databaseValue == null) {
            return null;
        }
        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
        // ServiceContentVo objects instead of generic maps.
        TypeToken<List<StudyGroupConfig.ServiceContentVo>> listType = new TypeToken<List<StudyGroupConfig.ServiceContentVo>>() {
        };
        return new Gson().fromJson(databaseValue, listType.getType());
    }

    @Override
    public String convertToDatabaseValue(List<StudyGroupConfig.ServiceContentVo> entityProperty) {
        // Null and empty lists are both written as null, so reading them back gives null rather
        // than an empty list.
        if (entityProperty == null || entityProperty.size() == 0) {
            return null;
        } else {
            return new Gson().toJson(entityProperty);
        }
    }
}
