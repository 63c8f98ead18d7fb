/*
 * Static wrappers around one shared Gson instance that serialize objects and parse JSON into a
 * class or a typed list.
 */
package com.lanvifen.ekwplugins.utils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * JSON to objects and back, on Gson. Text that does not parse gives null.
 */
public class JsonBuilder {
    /**
     * One Gson, shared by every call.
     */
    private static final Gson GSON = new Gson();

    public static String toJsonString(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T toObject(String json, Class<T> cls) {
        try {
            return GSON.fromJson(json, cls);
        } catch (JsonParseException e) {
            return null;
        }
    }

    public static <T> List<T> toObjectArray(String json, Class<T> cls) {
        try {
            // getParameterized builds List<cls>, so elements come back as cls objects rather than
            // generic maps.
            return GSON.fromJson(json, TypeToken.getParameterized(List.class, cls).getType());
        } catch (JsonParseException e) {
            return null;
        }
    }
}
