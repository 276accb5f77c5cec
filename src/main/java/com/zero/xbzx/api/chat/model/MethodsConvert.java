package com.zero.xbzx.api.chat.model;

import com.google.gson.Gson;
import com.zero.xbzx.api.question.AnswerMethods;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.greendao.converter.PropertyConverter;

/**
 * greenDAO converter that stores the list as Gson JSON objects, each followed by a comma.
 */
public class MethodsConvert implements PropertyConverter<List<AnswerMethods>, String> {

    @Override
    public String convertToDatabaseValue(List<AnswerMethods> entityProperty) {
        if (entityProperty == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (AnswerMethods item : entityProperty) {
            sb.append(new Gson().toJson(item));
            sb.append(",");
        }
        return sb.toString();
    }

    @Override
    public List<AnswerMethods> convertToEntityProperty(String databaseValue) {
        if (databaseValue == null) {
            return null;
        }
        List<AnswerMethods> list = new ArrayList<>();
        // A null value stays null in both directions. The trailing comma adds no extra element,
        // because it is removed before the items are read back as one JSON array.
        String json = databaseValue.endsWith(",")
                ? databaseValue.substring(0, databaseValue.length() - 1) : databaseValue;
        AnswerMethods[] items = new Gson().fromJson("[" + json + "]", AnswerMethods[].class);
        list.addAll(Arrays.asList(items));
        return list;
    }
}
