/*
 * Gson adapter that writes a GsonEnum constant as its integer code and reads an integer back by
 * scanning the enum's constants for a matching code. A JSON null or an unmatched code yields the
 * value of getDefault on the first constant, so the enum needs at least one constant.
 */
package com.zero.xbzx.common.okhttp.serializer;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class EnumSerializer<T extends Enum<T> & GsonEnum<T>>
        implements JsonSerializer<T>, JsonDeserializer<T> {

    private Class<T> clazz;

    public EnumSerializer(Class<T> clazz) {
        this.clazz = clazz;
    }

    @Override
    public T deserialize(JsonElement json, Type typeOfT,
                         JsonDeserializationContext context) throws JsonParseException {
        T[] enums = clazz.getEnumConstants();
        if (json.isJsonNull()) return enums[0].getDefault();
        // Non-numeric input, such as an object or a non-numeric string, makes getAsInt throw
        // instead of falling back to the default.
        int value = json.getAsInt();
        // This is a linear scan, so if two constants share a code, the one declared first wins.
        for (T enumInstance : enums) {
            if (enumInstance.code() == value) {
                return enumInstance;
            }
        }
        return enums[0].getDefault();
    }

    @Override
    public JsonElement serialize(T src, Type typeOfSrc,
                                 JsonSerializationContext context) {
        return new JsonPrimitive(src.code());
    }
}
