package com.lanvifen.studentshd.studycenter.adapter;

import androidx.recyclerview.widget.LinearLayoutManager;

public class CustomLayoutManager extends LinearLayoutManager {

    private boolean scrollEnabled;

    protected CustomLayoutManager() {
        super(null);
    }

    /**
     * scrollEnabled starts false, so horizontal scrolling stays off while it is unset.
     */
    @Override
    public boolean canScrollHorizontally() {
        return scrollEnabled && super.canScrollHorizontally();
    }



}
