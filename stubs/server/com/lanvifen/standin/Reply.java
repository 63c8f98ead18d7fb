// Part of the backend stand-in (stubs/server): an answer of the server, sent as it is built.
package com.lanvifen.standin;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class Reply {
    private static final Gson GSON = new Gson();
    final int status;
    final String contentType;
    final byte[] body;

    public Reply(int status, String contentType, byte[] body) {
        this.status = status;
        this.contentType = contentType;
        this.body = body;
    }

    /** A JSON answer: a JsonElement, a String of JSON, or any object Gson writes. */
    public static Reply json(Object value) {
        String text = value instanceof String ? (String) value : GSON.toJson(value);
        return new Reply(200, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    /** The app's envelope of a success: {"status":0,"data":data}. */
    public static Reply ok(Object data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", 0);
        reply.add("data", GSON.toJsonTree(data));
        return json(reply);
    }

    /** The app's envelope of a refusal: {"status":1,"data":{"intent":intent,"error_msg":message}}. */
    public static Reply fail(int intent, String message) {
        JsonObject data = new JsonObject();
        data.addProperty("intent", intent);
        data.addProperty("error_msg", message);
        JsonObject reply = new JsonObject();
        reply.addProperty("status", 1);
        reply.add("data", data);
        return json(reply);
    }

    public static Reply status(int status, String text) {
        return new Reply(status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    void send(HttpExchange exchange) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
