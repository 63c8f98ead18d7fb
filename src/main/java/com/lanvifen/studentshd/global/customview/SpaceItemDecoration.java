package com.lanvifen.studentshd.global.customview;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.Map;

/**
 * 条目间距：按 "top_decoration"、"bottom_decoration"、"left_decoration"、"right_decoration"
 * 给每个条目四边留出像素，缺少的边为 0
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final Map<String, Integer> spaces;

    public SpaceItemDecoration(HashMap<String, Integer> spaces) {
        this.spaces = spaces == null ? new HashMap<String, Integer>() : spaces;
    }

    private int get(String key) {
        Integer value = spaces.get(key);
        return value == null ? 0 : value;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.top = get("top_decoration");
        outRect.bottom = get("bottom_decoration");
        outRect.left = get("left_decoration");
        outRect.right = get("right_decoration");
    }
}
