package com.lanvifen.http.common;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.X509TrustManager;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Settings of the app's HTTP clients: an OkGoWrapper's timeouts, common parameters, retries, download folder
 * and HTTPS checks (built by {@link Builder}).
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

    /** As route(HttpUrl), for the request paths that open a URL string themselves (HttpURLConnection). */
    public static String route(String url)
    {
        HttpUrl parsed = HttpUrl.parse(url);
        return parsed == null ? url : route(parsed).toString();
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

    public long connectTimeoutMs = 30000;
    public long readTimeoutMs = 30000;
    public long writeTimeoutMs = 30000;
    /** Sent with every request of an OkGoWrapper. */
    public Map<String, String> params = new HashMap<>();
    public boolean logEnable;
    /** HTTPS servers are checked by httpsChecker and hostnameVerifier only when enabled. */
    public boolean enableHttps;
    /** A failed request is sent again up to this many times. */
    public int retryCount;
    /** Where downloads without a folder go. */
    public String folder;
    public HostnameVerifier hostnameVerifier;
    public X509TrustManager httpsChecker;

    public static class Builder
    {
        private final Config config = new Config();

        public Builder connectTimeout(long time, TimeUnit unit)
        {
            config.connectTimeoutMs = unit.toMillis(time);
            return this;
        }

        public Builder readTimeout(long time, TimeUnit unit)
        {
            config.readTimeoutMs = unit.toMillis(time);
            return this;
        }

        public Builder writeTimeout(long time, TimeUnit unit)
        {
            config.writeTimeoutMs = unit.toMillis(time);
            return this;
        }

        public Builder setParams(Map<String, String> params)
        {
            config.params = params;
            return this;
        }

        /** The client resolves names with the system's DNS either way. */
        public Builder setEnableDns(boolean enable)
        {
            return this;
        }

        public Builder setLogEnable(boolean enable)
        {
            config.logEnable = enable;
            return this;
        }

        public Builder setEnableHttps(boolean enable)
        {
            config.enableHttps = enable;
            return this;
        }

        /** HTTPS is never skipped: a request goes as the https flag of its call says. */
        public Builder setEnableSkipHttps(boolean enable)
        {
            return this;
        }

        public Builder setRetryCount(int count)
        {
            config.retryCount = count;
            return this;
        }

        public Builder setFolder(String folder)
        {
            config.folder = folder;
            return this;
        }

        public Builder setHostnameVerifier(HostnameVerifier verifier)
        {
            config.hostnameVerifier = verifier;
            return this;
        }

        public Builder setHttpsChecker(X509TrustManager checker)
        {
            config.httpsChecker = checker;
            return this;
        }

        public Config build()
        {
            return config;
        }
    }
}
