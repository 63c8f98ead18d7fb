/*
 * Shows the competition guide layout and closes itself when the back image is tapped.
 */
package com.lanvifen.studentshd.main.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.main.activity.base.BaseActivity;

/**
 * 比赛指引页面Activity
 */
public class CompetitionGuideActivity extends BaseActivity {
    private ImageView backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_competition_guide);
        initViews();
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.iv_back);
        // The activity itself is passed as the click listener. The iv_back case in onViewClick
        // then finishes the activity, after the base handler has run.
        backButton.setOnClickListener(this);
    }

    @Override
    public void onViewClick(View v) {
        super.onViewClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
