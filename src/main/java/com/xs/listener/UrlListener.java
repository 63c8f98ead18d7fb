/*
 * Receives a gateway URL as a string through its one method.
 */
package com.xs.listener;

public interface UrlListener {

    void onUrl(String gatewayUrl);
}
