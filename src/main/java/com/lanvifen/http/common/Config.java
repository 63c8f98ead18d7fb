package com.lanvifen.http.common;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Settings of the app's HTTP clients.
 * <p>
 * {@link #SERVER_PROPERTY} is the one setting that points every request of the app at a server of this
 * machine (the backend stand-in): when it holds a base URL such as {@code http://127.0.0.1:8123}, each
 * request keeps its path and query and goes to that scheme, host and port instead of the host the code names.
 * Every client of the app (xUtils' HttpUtils, OkGoWrapper) is built by {@link #newClientBuilder()}, which reads it.
 * It is a system property, so that it holds in every class loader of the process.
 */
public class Config
{
    public static final String SERVER_PROPERTY = "lanvifen.server";

    public static void setServer(String baseUrl)
    {
        if (baseUrl == null)
        {
            System.clearProperty(SERVER_PROPERTY);
        }
        else
        {
            System.setProperty(SERVER_PROPERTY, baseUrl);
        }
    }

    /** The URL that a request for url goes to under the setting. */
    public static HttpUrl route(HttpUrl url)
    {
        String server = System.getProperty(SERVER_PROPERTY);
        HttpUrl base = server == null ? null : HttpUrl.parse(server);
        if (base == null)
        {
            return url;
        }
        return url.newBuilder().scheme(base.scheme()).host(base.host()).port(base.port()).build();
    }

    public static OkHttpClient.Builder newClientBuilder()
    {
        return new OkHttpClient.Builder().addInterceptor(new Interceptor()
        {
            @Override
            public Response intercept(Chain chain) throws IOException
            {
                Request request = chain.request();
                return chain.proceed(request.newBuilder().url(route(request.url())).build());
            }
        });
    }
}
