/*
 * A LinearLayoutManager that allows horizontal scrolling only after setScrollEnabled(true), and
 * only if the base manager's orientation allows it too.
 */
package com.lanvifen.studentshd.studycenter.adapter;

import androidx.recyclerview.widget.LinearLayoutManager;

public class CustomLayoutManager extends LinearLayoutManager {

    /**
     * False by default, so horizontal scrolling starts disabled.
     */
    private boolean scrollEnabled;

    protected CustomLayoutManager() {
        super(null);
    }

    public CustomLayoutManager(android.content.Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public void setScrollEnabled(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }

    @Override
    public boolean canScrollHorizontally() {
        return scrollEnabled && super.canScrollHorizontally();
    }



}
