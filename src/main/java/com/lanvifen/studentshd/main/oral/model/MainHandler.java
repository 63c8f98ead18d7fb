package com.lanvifen.studentshd.main.oral.model;

/**
 * The main-thread handler (oraltype.base.MainHandler) under the name some screens use.
 */
public class MainHandler extends com.lanvifen.studentshd.main.oraltype.base.MainHandler {

    private MainHandler() {
    }
}
