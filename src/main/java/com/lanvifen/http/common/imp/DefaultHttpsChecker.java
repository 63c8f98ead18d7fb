/*
 * Wraps the platform's default X509TrustManager and passes each check straight to it, so trust
 * decisions are those of the system store. The instance is built on the first getInstance, under
 * the class lock, and reused after that.
 */
package com.lanvifen.http.common.imp;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Checks HTTPS servers' certificates against the system's trusted authorities.
 */
public class DefaultHttpsChecker implements X509TrustManager
{
    private static DefaultHttpsChecker sInstance;
    private final X509TrustManager mSystem;

    private DefaultHttpsChecker(X509TrustManager system)
    {
        mSystem = system;
    }

    public static synchronized DefaultHttpsChecker getInstance()
    {
        if (sInstance == null)
        {
            try
            {
                TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                // A null KeyStore makes the factory use the system's default trusted certificates.
                factory.init((KeyStore) null);
                // If more than one X509 manager is returned, the loop keeps the last one.
                for (TrustManager manager : factory.getTrustManagers())
                {
                    if (manager instanceof X509TrustManager)
                    {
                        sInstance = new DefaultHttpsChecker((X509TrustManager) manager);
                    }
                }
            }
            catch (GeneralSecurityException e)
            {
                // Algorithm or key-store failures are rethrown unchecked, so callers need no try
                // block. sInstance stays null, so the next call tries again.
                throw new IllegalStateException(e);
            }
        }
        return sInstance;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException
    {
        mSystem.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException
    {
        mSystem.checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers()
    {
        return mSystem.getAcceptedIssuers();
    }
}
