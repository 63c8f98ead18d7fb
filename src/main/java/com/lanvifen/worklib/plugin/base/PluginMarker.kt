package com.lanvifen.worklib.plugin.base

/**
 * Marker interface for plugin types.
 */
interface PluginMarker
