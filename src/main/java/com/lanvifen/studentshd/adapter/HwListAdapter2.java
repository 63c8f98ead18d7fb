package com.lanvifen.studentshd.adapter;

import android.content.Context;

import com.lanvifen.studentshd.studycenter.entity.HwListEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The training list: rows as in the homework list (HwListAdapter); updateData replaces the rows
 * or, for a next page, appends them.
 */
public class HwListAdapter2 extends HwListAdapter {

    public HwListAdapter2(Context context, boolean checkGrade) {
        super(context, checkGrade);
    }

    /** replace: these rows in place of the current ones; otherwise added after them. */
    public void updateData(List<HwListEntity> list, boolean replace) {
        if (replace) {
            updateData(list);
            return;
        }
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }
}
