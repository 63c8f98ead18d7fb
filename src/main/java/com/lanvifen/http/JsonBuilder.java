package com.lanvifen.http;

import com.lanvifen.dataparser.json.JsonParser;

/**
 * The JSON helpers of {@link JsonParser}, under the name the HTTP layer uses.
 */
public class JsonBuilder extends JsonParser
{
}
