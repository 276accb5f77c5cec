/*
 * Lets greenDAO keep a list of ServiceContent in one string column: convertToDatabaseValue writes
 * each item as Gson JSON followed by a comma, and convertToEntityProperty splits that text back
 * into objects. Null maps to null both ways; an empty list becomes an empty string, which reads
 * back as an empty list.
 */
package com.zero.xbzx.api.chat.model;

import com.google.gson.Gson;
import com.zero.xbzx.api.activity.mode.ServiceContent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.converter.PropertyConverter;

public class StudyServiceConvert implements PropertyConverter<List<ServiceContent>, String> {
    @Override
    public List<ServiceContent> convertToEntityProperty(String databaseValue) {
        if (null == databaseValue) {
            return null;
        }
        if (databaseValue.endsWith(",")) {
            // Drops the last two characters, the comma and the closing brace; the loop adds the
            // brace back. Example: {a},{b}, becomes {a},{b, splits into {a and b, and these are
            // repaired to {a} and {b}.
            databaseValue = databaseValue.substring(0, databaseValue.length() - 2);
        }
        List<ServiceContent> papers = new ArrayList<>();
        if (databaseValue.isEmpty()) {
            return papers;
        }
        String[] info = databaseValue.split("\\},\\{");
        for (int i = 0; i < info.length; i++) {
            String tmpInfo = info[i];
            if (!tmpInfo.startsWith("{")) {
                tmpInfo = "{" + tmpInfo;
            }
            if (!tmpInfo.endsWith("}")) {
                tmpInfo = tmpInfo + "}";
            }
            ServiceContent searchVo = new Gson().fromJson(tmpInfo, ServiceContent.class);
            papers.add(searchVo);
        }
        return papers;
    }

    @Override
    public String convertToDatabaseValue(List<ServiceContent> entityProperty) {
        if (null == entityProperty) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (ServiceContent papSer : entityProperty) {
            sb.append(new Gson().toJson(papSer));
            sb.append(",");
        }
        return sb.toString();
    }
}
