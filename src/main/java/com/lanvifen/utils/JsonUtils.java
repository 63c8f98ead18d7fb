package com.lanvifen.utils;

import com.google.gson.Gson;

/**
 * Turns beans into JSON text with Gson.
 */
public class JsonUtils {

    private static final Gson GSON = new Gson();

    public static String toJson(Object obj) {
        return GSON.toJson(obj);
    }
}
