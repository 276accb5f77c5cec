package com.zero.xbzx.common.okhttp;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zero.xbzx.api.chat.model.message.ImContentType;
import com.zero.xbzx.common.okhttp.result.ResultCode;
import com.zero.xbzx.common.okhttp.serializer.EnumSerializer;

/**
 * The one Gson used for API bodies, socket payloads and stored JSON. Enums that implement GsonEnum
 * are written and read as their integer code().
 */
public class GsonCreator {

    private static volatile Gson gson;

    public static Gson getGson() {
        if (gson == null) {
            synchronized (GsonCreator.class) {
                if (gson == null) {
                    gson = new GsonBuilder()
                            .registerTypeAdapter(ResultCode.class, new EnumSerializer<>(ResultCode.class))
                            .registerTypeAdapter(ImContentType.class, new EnumSerializer<>(ImContentType.class))
                            .create();
                }
            }
        }
        return gson;
    }
}
