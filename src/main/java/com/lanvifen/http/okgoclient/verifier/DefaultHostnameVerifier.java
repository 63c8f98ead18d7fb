/*
 * Hands hostname checks for TLS connections to OkHttp's built-in verifier, which matches the host
 * against the names in the certificate.
 */
package com.lanvifen.http.okgoclient.verifier;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

import okhttp3.internal.tls.OkHostnameVerifier;

/**
 * Checks that a server's certificate names the host asked for.
 */
public class DefaultHostnameVerifier implements HostnameVerifier
{
    /**
     * It holds no state, so one shared instance serves every client.
     */
    public static final DefaultHostnameVerifier INSTANCE = new DefaultHostnameVerifier();

    @Override
    public boolean verify(String hostname, SSLSession session)
    {
        return OkHostnameVerifier.INSTANCE.verify(hostname, session);
    }
}
