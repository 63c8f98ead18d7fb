package com.lanvifen.studentshd.global.datamanager;

/**
 * The event that asks the main screen to rebuild its tabs (after the school period or the cloud
 * permissions changed).
 */
public class RefreshEvent {
}
