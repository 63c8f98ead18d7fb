/*
 * Adds an enabled flag to the inherited power entity, type and count.
 */
package com.lanvifen.studentshd.global.utils.helper;

public class PowerInfoDetail<T> extends PowerInfoBase {

    public boolean enabled;

}
