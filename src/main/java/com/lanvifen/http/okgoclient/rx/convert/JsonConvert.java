/*
 * Parses a successful OkHttp answer with Gson into the subclass's type argument; an unsuccessful
 * status becomes a ResultException carrying the status code and the raw body.
 */
package com.lanvifen.http.okgoclient.rx.convert;

import com.google.gson.Gson;
import com.lanvifen.http.okgoclient.exception.ResultException;
import com.lzy.okgo.convert.Converter;

import java.lang.reflect.ParameterizedType;

import okhttp3.Response;

/**
 * Reads a JSON answer as the type that a subclass names: {@code new JsonConvert<HttpResult<Bean>>() {}}.
 */
public abstract class JsonConvert<T> implements Converter<T>
{
    @Override
    public T convertResponse(Response response) throws Throwable
    {
        String body = response.body().string();
        if (!response.isSuccessful())
        {
            throw new ResultException(response.code(), body, "服务器连接不稳定，请稍后再试");
        }
        // This needs a direct subclass with a concrete type argument; otherwise the cast or the
        // index fails.
        return new Gson().fromJson(body, ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0]);
    }
}
