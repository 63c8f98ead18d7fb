/*
 * Pairs an EventType with a payload of any type for listeners.
 */
package com.lanvifen.worklib.event

data class Event(val type: EventType, val data: Any)
