// Part of the backend stand-in (stubs/server): the endpoints of the web pages and OCR: the H5 page
// addresses by type (/stuhd/url/get, also the target of the pages' proxy requests) and the OCR recognition
// (/stuhd//hwr/hwr). Recognition is a remote service, here a plain stand-in: it checks that the picture was
// uploaded to this server, keeps one record a picture (the same picture gets its record again) and answers
// the data file's sample text; it reads no text from the picture.
package com.lanvifen.standin.routes;

import com.google.gson.JsonObject;
import com.lanvifen.standin.Reply;
import com.lanvifen.standin.Request;
import com.lanvifen.standin.StandInServer;

import java.io.File;
import java.net.URI;

public class WebRoutes implements StandInServer.Routes {
    @Override
    public void register(final StandInServer server) {
        server.on("/stuhd/url/get", request -> {
            JsonObject pages = server.store.getAsJsonObject("h5Pages");
            String type = request.param("type");
            if (type == null || !pages.has(type)) {
                return failure(20001, "没有这个页面");
            }
            JsonObject data = new JsonObject();
            data.addProperty("url", pages.get(type).getAsString());
            return success(data);
        });
        server.on("/stuhd//hwr/hwr", request -> {
            String url = request.param("url");
            String path = url == null ? "" : URI.create(url).getPath();
            if (path.isEmpty() || !new File(server.filesDir, path.substring(1)).isFile()) {
                return failure(30001, "图片不存在");
            }
            JsonObject ocr = server.store.getAsJsonObject("ocr");
            synchronized (server.store) {
                JsonObject records = ocr.getAsJsonObject("records");
                if (!records.has(path)) {
                    records.addProperty(path, String.valueOf(records.size() + 1));
                }
                JsonObject data = new JsonObject();
                data.addProperty("id", records.get(path).getAsString());
                data.addProperty("data", ocr.get("text").getAsString());
                return success(data);
            }
        });
    }

    private static Reply success(JsonObject data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", 0);
        answer.add("data", data);
        return Reply.json(answer);
    }

    private static Reply failure(int intent, String message) {
        JsonObject data = new JsonObject();
        data.addProperty("intent", intent);
        data.addProperty("error_msg", message);
        JsonObject answer = new JsonObject();
        answer.addProperty("status", 1);
        answer.add("data", data);
        return Reply.json(answer);
    }
}
