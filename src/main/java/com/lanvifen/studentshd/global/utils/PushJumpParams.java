package com.lanvifen.studentshd.global.utils;

import android.content.Context;

public class PushJumpParams {

    /**
     * Written by PushNavigator from push extras. Can be null despite the empty default.
     */
    public static String gotoId = "";
    public static String archiveId = "";
    public static String type = "";
    /** The same type and id under the names the study center reads. */
    public static String pushType = "";
    public static String pushObjId = "";


    public static void openPush(Context context, String url){
        PushNavigator.navigate(context, url);
    }

}
