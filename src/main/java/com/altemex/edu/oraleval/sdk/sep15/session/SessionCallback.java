/*
 * Handles the messages of a handler from RecognitionSession.createHandler.
 */
package com.altemex.edu.oraleval.sdk.sep15.session;

import android.os.Message;

public interface SessionCallback {

    void handleMessage(Message msg);
}
