package com.xs.callback;

/**
 * The engine listener under the name the app's engines import.
 */
public interface EngineListener extends com.xs.listener.EngineListener {
}
