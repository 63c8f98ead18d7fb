// Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: a request's query, form, file and body
// parameters, turned into an okhttp3 request body.
package com.lidroid.xutils.http;

import org.apache.http.HttpEntity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class RequestParams {
    private final List<String[]> queryParams = new ArrayList<>();
    private final List<String[]> bodyParams = new ArrayList<>();
    private final List<Object[]> fileParams = new ArrayList<>();
    private HttpEntity bodyEntity;

    public void addQueryStringParameter(String name, String value) {
        queryParams.add(new String[]{name, value});
    }

    public void addBodyParameter(String name, String value) {
        bodyParams.add(new String[]{name, value});
    }

    public void addBodyParameter(String name, File file, String mimeType) {
        fileParams.add(new Object[]{name, file, mimeType});
    }

    public void setBodyEntity(HttpEntity bodyEntity) {
        this.bodyEntity = bodyEntity;
    }

    public HttpUrl buildUrl(HttpUrl url) {
        HttpUrl.Builder b = url.newBuilder();
        for (String[] p : queryParams) {
            b.addQueryParameter(p[0], p[1] == null ? "" : p[1]);
        }
        return b.build();
    }

    /** The body of a POST: the entity set, else multipart with the files, else a form. */
    public RequestBody buildBody() throws IOException {
        if (bodyEntity != null) {
            // The entity is written out whole into memory and sent as bytes, whereas xUtils hands
            // the entity itself to its HttpClient request, which streams it.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bodyEntity.writeTo(out);
            // An entity without a content type goes out here as UTF-8 plain text, whereas
            // HttpClient under xUtils sends no Content-Type header for it.
            String type = bodyEntity.getContentType() == null ? "text/plain; charset=UTF-8"
                    : bodyEntity.getContentType().getValue();
            return RequestBody.create(MediaType.parse(type), out.toByteArray());
        }
        if (!fileParams.isEmpty()) {
            MultipartBody.Builder b = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (String[] p : bodyParams) {
                b.addFormDataPart(p[0], p[1] == null ? "" : p[1]);
            }
            for (Object[] f : fileParams) {
                File file = (File) f[1];
                b.addFormDataPart((String) f[0], file.getName(), RequestBody.create(MediaType.parse((String) f[2]), file));
            }
            return b.build();
        }
        FormBody.Builder b = new FormBody.Builder();
        for (String[] p : bodyParams) {
            b.add(p[0], p[1] == null ? "" : p[1]);
        }
        return b.build();
    }
}
