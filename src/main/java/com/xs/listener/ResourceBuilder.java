/*
 * Receives a record id as a string through its one method.
 */
package com.xs.listener;

public interface ResourceBuilder {

    void onRecordId(String recordId);
}
