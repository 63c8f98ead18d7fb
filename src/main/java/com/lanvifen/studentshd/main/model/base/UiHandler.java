package com.lanvifen.studentshd.main.model.base;

/**
 * The main-thread handler (oraltype.base.MainHandler) under the name some screens use.
 */
public class UiHandler extends com.lanvifen.studentshd.main.oraltype.base.MainHandler {

    private UiHandler() {
    }
}
