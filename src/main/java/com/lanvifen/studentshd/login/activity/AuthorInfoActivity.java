/*
 * Shows an account name and password received as intent extras and offers one button that leaves
 * for the main screen. That button asks the application to finish its current main screen, starts
 * MainHDActivity with FLAG_ACTIVITY_SINGLE_TOP and then closes this activity. The back key is
 * consumed, so the button is the only way out.
 */
package com.lanvifen.studentshd.login.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.lanvifen.studentshd.EkwStudentApp;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.utils.TouchScaleUtils;
import com.lanvifen.studentshd.main.activity.MainHDActivity;
import com.lanvifen.studentshd.main.activity.base.BaseActivity;

public class AuthorInfoActivity extends BaseActivity {
    private TextView accountText, pwText, openTeacherText;
    private String uname, password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_author_info);
        setContentBgColor(Color.rgb(100, 208, 254));
        initData();
        initViews();
    }

    private void initData() {
        // Without extras both fields stay null, and the text views are given null.
        if (getIntent().getExtras() != null) {
            uname = getIntent().getExtras().getString("uname", "");
            password = getIntent().getExtras().getString("password", "");
        }
    }

    private void initViews() {
        accountText = findViewById(R.id.tv_author_account);
        pwText = findViewById(R.id.tv_author_pw);
        openTeacherText = findViewById(R.id.tv_open_teacher);
        TouchScaleUtils.addTouchScale(openTeacherText);
        openTeacherText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The application's finishMain runs before the new main screen is started and
                // before this activity finishes.
                EkwStudentApp.getInstance().finishMain();
                Intent intent = new Intent(activity, MainHDActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();
            }
        });
        accountText.setText(uname);
        pwText.setText(password);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
