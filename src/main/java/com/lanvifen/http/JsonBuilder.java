package com.lanvifen.http;

import com.google.gson.Gson;

/**
 * Turns JSON text into objects.
 */
public class JsonBuilder
{
    private static final Gson GSON = new Gson();

    public static <T> T toObject(String json, Class<T> type)
    {
        return GSON.fromJson(json, type);
    }
}
