package cn.xiaoneng.uiapi;

/**
 * The kinds of entry in the chat input's plus-function grid.
 */
public enum EPlusFunctionType {
    DEFAULT_PICTRUE, DEFAULT_CAMERA, DEFAULT_EVALUATE, DEFAULT_VIDEO, SELFDEFINE
}
