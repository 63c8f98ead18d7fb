package com.lanvifen.studentshd.adapter;

import android.content.Context;

import com.lanvifen.studentshd.entity.WisdomHistoryBean;

import java.util.List;

/**
 * The past smart classes: one row a class name and its time; a tap goes to the listener with the
 * row's position.
 */
public class WisdomHistoryAdapter extends WisdomClassAdapter {

    public WisdomHistoryAdapter(Context context, List<WisdomHistoryBean> items) {
        super(context, items);
    }
}
