/*
 * Waiting screen a student sees after entering a class. It shows a wait message. When started with
 * the beginClass extra, it reads the class, teacher and record ids from the intent, registers them
 * with the app object, starts the status update timer for the class and saves the record id. When
 * the base class calls launchContent, it opens either the scoring course screen or the web content
 * screen for the current work type and closes itself. Leaving the class also closes it, and the
 * back key is swallowed.
 */
package com.lanvifen.studentshd.wise;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.lanvifen.studentshd.EkwStudentApp;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.utils.AppPrefs;
import com.lanvifen.studentshd.global.utils.HomeworkDataParser;
import com.lanvifen.studentshd.main.activity.base.WisdomBaseActivity;

public class WisdomHomeWorkActivity extends WisdomBaseActivity {
    private TextView waitingTextView;
    private String classId;
    private String className;
    private String teaId;
    private String recordId;

    @Override
    protected void closeOnError() {
        this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_wisdom_class_layout);
        findViews();
        initData();
        // Only a fresh class entry carries ids; without the extra, classId, teaId and recordId
        // stay null and no timer starts.
        if (getIntent().getBooleanExtra("beginClass", false)) {
            initClassData();
        }
    }

    private void initClassData() {
        classId = getIntent().getStringExtra("classId");
        teaId = getIntent().getStringExtra("tid");
        recordId = getIntent().getStringExtra("id");
        className = getIntent().getStringExtra("className");
        EkwStudentApp.getInstance().setWisdomReq(classId, teaId, recordId);
        StatusUpdateTimer.getInstance().startUpdateTimer(classId, getApplicationContext());
        // WisdomSearchClassAct compares its on-class list against this saved record id to reopen
        // this screen directly.
        AppPrefs.setWisdomClassId(WisdomHomeWorkActivity.this, recordId);
    }

    @Override
    protected void launchContent(int type, String rid, boolean noTeaPick) {
        super.launchContent(type, rid, noTeaPick);
        // workType is inherited, and the base call runs first. Types that support scoring go to
        // the parser screen; all others go to the web screen with the record id attached.
        if (HomeworkDataParser.supportsScoring(workType)) {
            Intent in = new Intent(this, CourseParserActivity.class);
            in.putExtra("type", workType);
            in.putExtra("rid", rid);
            in.putExtra("isHis", false);
            in.putExtra("isPickup", true);
            in.putExtra("isTeaPick", noTeaPick);
            startActivity(in);
        } else {
            Intent in = new Intent(this, WiseWebContentActivity.class);
            in.putExtra("type", workType);
            in.putExtra("rid", rid);
            in.putExtra("isPickup", true);
            in.putExtra("noTeaPick", noTeaPick);
            in.putExtra("id", recordId);
            in.putExtra("isJsResult", true);
            Bundle bundle = new Bundle();
            bundle.putBoolean("newJsType", false);
            in.putExtras(bundle);
            startActivity(in);
        }
        // Finishing here means returning from the content does not land back on this waiting
        // screen.
        finish();
    }

    /**
     * 接收返回键并执行复写动作.
     *
     * @param keyCode 按键状态码。
     * @param event 按键事件。
     * @return 标识按键事件是否处理的标识.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back presses are consumed, so the student cannot leave while waiting; the screen closes
        // through onClassLeft instead.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void findViews() {
        waitingTextView = (TextView) findViewById(R.id.tv_wisdom_waiting_class);
    }

    @Override
    protected void onUidChanged() {
        super.onUidChanged();
        waitingTextView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onLoadStart() {
    }

    @Override
    protected void onLoadEnd() {
    }

    @Override
    protected void onClassLeft() {
        super.onClassLeft();
        finish();
    }

    private void initData() {
        uid = AppPrefs.getUserLogin(getApplicationContext()).getUid();
        waitingTextView.setText("已进入课堂\n请耐心等待老师播放课件或布置习题~");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
