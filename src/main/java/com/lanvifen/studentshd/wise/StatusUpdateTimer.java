/*
 * Keeps one shared timer that, once started, posts the class id to the server every 30 seconds,
 * beginning one second after the call. stopUpdateTimer discards that timer, and a later start
 * builds a new one.
 */
package com.lanvifen.studentshd.wise;

import android.content.Context;

import com.lanvifen.studentshd.global.utils.ApiClient;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 定时更新学生状态
 */
public class StatusUpdateTimer {
    private static StatusUpdateTimer instance;
    private Timer timer;

    private StatusUpdateTimer() {
        timer = new Timer();
    }

    public static StatusUpdateTimer getInstance() {
        if (instance == null) {
            instance = new StatusUpdateTimer();
        }
        return instance;
    }

    public void startUpdateTimer(final String classId, final Context context) {
        // A cancelled Timer accepts no new tasks, so the null left by stopUpdateTimer is replaced
        // here before scheduling.
        if (timer == null) {
            timer = new Timer();
        }
        try {
            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    updateStudentStatus(classId, context);
                }
            };
            //每隔30s进行状态更新
            timer.schedule(timerTask, 1000, 30000);
        } catch (Exception e) {

        }
    }

    public void stopUpdateTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Each tick builds a fresh client from the captured context and posts only the classid
     * parameter.
     */
    private void updateStudentStatus(String classId, Context context) {
        ApiClient client = new ApiClient(context);
        HashMap<String, String> params = new HashMap<>();
        params.put("classid", classId);
        client.request("https://mapi.edu-app.example/stuhd/wise/updatestu", params, 40221, null);
    }
}
