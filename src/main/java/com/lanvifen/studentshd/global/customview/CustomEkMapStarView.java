/*
 * Shows a level marker: three star images and a level number, inflated into this layout.
 * updateStars lights the first score stars, using larger drawables for the middle star and small
 * ones for the other two. It shows the zero-based index as a one-based number and colors it white
 * only for scores above 1.
 */
package com.lanvifen.studentshd.global.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lanvifen.studentshd.R;

import java.util.ArrayList;

/**
 * desc: ekmap 星级关卡
 */
public class CustomEkMapStarView extends RelativeLayout {


    private ArrayList<ImageView> starViews;      // 星级数目图标
    FontTextview indexText;    // 关卡数目文本

    public CustomEkMapStarView(Context context) {
        super(context);
        initView(context);
    }

    public CustomEkMapStarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CustomEkMapStarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        View view = View.inflate(context, R.layout.view_ek_star_num_layout, this);
        ImageView star1 = view.findViewById(R.id.ek_star_1_iv);
        ImageView star2 = view.findViewById(R.id.ek_star_2_iv);
        ImageView star3 = view.findViewById(R.id.ek_star_3_iv);
        indexText = view.findViewById(R.id.ek_map_index_tv);
        starViews = new ArrayList<>();
        starViews.add(star1);
        starViews.add(star2);
        starViews.add(star3);
    }

    /**
     * 更新星级和序号
     *
     * @param score 星级数
     * @param i     序号
     */
    public void updateStars(int score, int i) {
        for (int k = 0; k < starViews.size(); k++) {
            // Example with score 2: star 0 small lit, star 1 large lit, star 2 small unlit. Scores
            // of 0 or below light none, and scores of 3 or more light all three.
            if (k <= score - 1) {
                if (k == 1) {
                    starViews.get(k).setImageResource(R.drawable.star_lager_y);
                } else {
                    starViews.get(k).setImageResource(R.drawable.star_small_y);
                }
            } else {
                if (k == 1) {
                    starViews.get(k).setImageResource(R.drawable.star_lager_n);
                } else {
                    starViews.get(k).setImageResource(R.drawable.star_small_n);
                }
            }
        }
        // Zero-based index shown one-based, e.g. 0 displays as 1.
        indexText.setText((i + 1) + "");
        if(score > 1){
            indexText.setTextColor(this.getResources().getColor(R.color.white));
        }else{
            // Used for scores of 0 or 1.
            indexText.setTextColor(this.getResources().getColor(R.color.ek_map_lock));
        }
    }
}
