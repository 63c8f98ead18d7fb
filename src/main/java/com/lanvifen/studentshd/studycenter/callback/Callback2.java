/*
 * Single-method interface whose implementers receive a no-argument onComplete notification.
 */
package com.lanvifen.studentshd.studycenter.callback;

public interface Callback2 {
    /**
     * 回调
     */
    void onComplete();
}
