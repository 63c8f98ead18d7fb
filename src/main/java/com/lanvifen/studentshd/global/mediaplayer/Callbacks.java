/*
 * Callback2 declares no methods; AudioPlayer builds an empty anonymous instance as its default.
 */
package com.lanvifen.studentshd.global.mediaplayer;

public class Callbacks {
    public interface Callback2 {
    }

}
