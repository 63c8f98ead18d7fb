/*
 * Converts between JSON text and objects through one shared Gson. parseObject and parseList do the
 * work; every other reading method calls one of them, and toJsonString calls toJson.
 */
package com.lanvifen.dataparser.json;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.util.ArrayList;

/**
 * JSON to objects and back, on Gson. Text that is no JSON of the wanted shape gives null.
 */
public class JsonParser
{
    /**
     * Gson instances are thread-safe, so one serves every call.
     */
    private static final Gson GSON = new Gson();

    public static String toJson(Object object)
    {
        return GSON.toJson(object);
    }

    public static String toJsonString(Object object)
    {
        return toJson(object);
    }

    public static <T> T parseObject(String json, Class<T> type)
    {
        try
        {
            // Syntax errors and values that do not fit the type are caught and give null instead
            // of an exception.
            return GSON.fromJson(json, type);
        }
        catch (JsonParseException e)
        {
            return null;
        }
    }

    public static <T> T fromJson(String json, Class<T> type)
    {
        return parseObject(json, type);
    }

    public static <T> T parse(String json, Class<T> type)
    {
        return parseObject(json, type);
    }

    public static <T> T toObject(String json, Class<T> type)
    {
        return parseObject(json, type);
    }

    /** The items of a JSON array, each as type. */
    public static <T> ArrayList<T> parseList(String json, Class<T> type)
    {
        // The text is first read as a JsonArray; if that fails, the whole result is null.
        JsonArray array = parseObject(json, JsonArray.class);
        if (array == null)
        {
            return null;
        }
        ArrayList<T> list = new ArrayList<>();
        try
        {
            // Each item is converted on its own. One failure, such as "x" read as Integer in
            // [1,"x"], makes the whole result null rather than a partial list.
            for (JsonElement item : array)
            {
                list.add(GSON.fromJson(item, type));
            }
        }
        catch (JsonParseException e)
        {
            return null;
        }
        return list;
    }

    public static <T> ArrayList<T> parseArray(String json, Class<T> type)
    {
        return parseList(json, type);
    }

    public static <T> ArrayList<T> toList(String json, Class<T> type)
    {
        return parseList(json, type);
    }

    public static <T> ArrayList<T> fromJsonList(String json, Class<T> type)
    {
        return parseList(json, type);
    }
}
