package com.lanvifen.dataparser.json;

/**
 * The JSON helpers of {@link JsonParser}, under the name some callers use.
 */
public class JsonUtils extends JsonParser
{
}
