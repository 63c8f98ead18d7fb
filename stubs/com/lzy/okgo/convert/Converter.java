// Stand-in for OkGo (com.lzy.okgo), which no registry serves: turns an okhttp3 answer into the request's result.
package com.lzy.okgo.convert;

import okhttp3.Response;

public interface Converter<T> {
    T convertResponse(Response response) throws Throwable;
}
