/*
 * Receives a request id as a string through its one method.
 */
package com.xs.listener;

public interface RequestIdListener {

    void onRequestId(String requestId);
}
