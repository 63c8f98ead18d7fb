package com.altemex.edu.oraleval.sdk.sep15.session;

import android.os.Handler;

import com.altemex.edu.oraleval.sdk.sep15.IOralEvalSDK;
import com.altemex.edu.oraleval.sdk.sep15.OralEvalSDKFactory;

/**
 * What the session's handlers need of it: its config and callback, its worker thread (handlers on
 * it, release and join), the device and product it speaks for, and a private server the app gives.
 */
public interface RecognitionSession extends IOralEvalSDK {

    String getSdkVersion();

    int getSdkCode();

    String getUserAgent();

    void release();

    String getMacAddress2();

    IOralEvalSDK.OralEvalCallback getCallback();

    void join();

    Handler createHandler(String name, SessionCallback callback);

    OralEvalSDKFactory.OralEvalConfig getConfig();

    String getProductKey();

    String getHost();

    int getPort();
}
