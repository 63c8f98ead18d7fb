/*
 * Stand-in for the Bugtags SDK (com.bugtags.library, not served), a bug-report service: keeps the
 * invocation event (how the report button is called up; 0 none) and the user data it is given.
 * Nothing is reported.
 */
package com.bugtags.library;

import android.app.Activity;
import android.view.MotionEvent;

import java.util.HashMap;
import java.util.Map;

public class Bugtags {

    private static int invocationEvent = 0;
    private static final Map<String, String> userData = new HashMap<>();

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onDispatchTouchEvent(Activity activity, MotionEvent event) {
    }

    public static synchronized void setInvocationEvent(int event) {
        invocationEvent = event;
    }

    public static synchronized int currentInvocationEvent() {
        return invocationEvent;
    }

    public static synchronized void setUserData(String key, String value) {
        userData.put(key, value);
    }
}
