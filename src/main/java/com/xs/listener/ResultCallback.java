package com.xs.listener;

/**
 * Result callback slot of BaseSingEngine; the engine only clears it on delete.
 */
public interface ResultCallback {
}
