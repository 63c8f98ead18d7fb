/*
 * Signals a warrant timeout tip through one method without arguments.
 */
package com.xs.listener;

public interface VadListener {

    void onWarrantTimeoutTip();
}
