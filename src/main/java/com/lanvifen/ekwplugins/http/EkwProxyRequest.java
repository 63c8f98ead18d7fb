/*
 * Holds one proxied HTTP call: method, URL, extra parameters and result strings.
 */
package com.lanvifen.ekwplugins.http;

import java.util.HashMap;

public class EkwProxyRequest {
    public String type;
    public String url;
    public HashMap<String, String> data;
    public String success;
    public String fail;
}
