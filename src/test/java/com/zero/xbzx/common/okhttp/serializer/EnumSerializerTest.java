/*
 * Round-trips ResultCode through Gson with EnumSerializer registered as its adapter. Writing a
 * constant gives its bare integer code. Reading maps known codes back to their constant and falls
 * back to DefaultError for an unknown code or a JSON null.
 */
package com.zero.xbzx.common.okhttp.serializer;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonNull;
import com.zero.xbzx.common.okhttp.result.ResultCode;

import org.junit.Test;

/** Enums travel as their integer code; codes the app does not know read as the enum's default. */
public class EnumSerializerTest {

    private final EnumSerializer<ResultCode> serializer = new EnumSerializer<>(ResultCode.class);
    private final Gson gson = new GsonBuilder()
            .registerTypeAdapter(ResultCode.class, serializer)
            .create();

    @Test
    public void enumsAreWrittenAndReadAsTheirCode() {
        assertEquals("401", gson.toJson(ResultCode.NotLogin));
        assertEquals(ResultCode.NotLogin, gson.fromJson("401", ResultCode.class));
        assertEquals(ResultCode.CodeError, gson.fromJson("-2", ResultCode.class));
    }

    @Test
    public void unknownOrNullCodeReadsAsTheDefault() {
        assertEquals(ResultCode.DefaultError, gson.fromJson("302", ResultCode.class));
        // deserialize is called directly with JsonNull, since through Gson a JSON null is answered
        // as null before the deserializer is reached.
        assertEquals(ResultCode.DefaultError, serializer.deserialize(JsonNull.INSTANCE, ResultCode.class, null));
    }
}
