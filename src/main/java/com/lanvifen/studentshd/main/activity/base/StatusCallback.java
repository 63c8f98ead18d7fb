package com.lanvifen.studentshd.main.activity.base;

/**
 * 状态回调
 */

public interface StatusCallback {
    /**
     *
     * @param status 状态
     * @param page 跳转页面
     * @param msg
     * @return true 表示进行某些操作false表示没有进行任何操作
     */
    boolean getStatus(String status,String page, String msg);

}
