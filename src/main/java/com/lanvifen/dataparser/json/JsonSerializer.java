package com.lanvifen.dataparser.json;

/**
 * The JSON helpers of {@link JsonParser}, under the name some callers use.
 */
public class JsonSerializer extends JsonParser
{
    public static String serialize(Object object)
    {
        return toJson(object);
    }
}
