/*
 * Shows a static competition guide layout whose only behavior is a back icon that closes the
 * screen.
 */
package com.lanvifen.studentshd.main.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.main.activity.base.BaseActivity;

public class CompetitionQianyiyindaoActivity extends BaseActivity {

    private ImageView backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_competition_qianyiyindao);

        // View setup lives in initViews and must follow setContentView, since it looks up
        // iv_back.
        initViews();
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.iv_back);
        // Tapping the back icon finishes the activity, which returns to the activity below it in
        // the task.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

}
