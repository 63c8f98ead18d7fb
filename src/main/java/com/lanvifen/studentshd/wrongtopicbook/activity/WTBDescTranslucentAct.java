/*
 * Shows a translucent overlay that closes on a touch release or a back press. In both cases it
 * first stores false through SharedPrefsUtils.setWtbDescFirst, so the flag records that the
 * overlay has been seen.
 */
package com.lanvifen.studentshd.wrongtopicbook.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;

import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.utils.SharedPrefsUtils;

/**
 * @description：error book details translucent page: click any page will return to the details page.
 * 错题本详情半透明页面： 点击任意区域会返回错题详情页面
 */
public class WTBDescTranslucentAct extends Activity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_wtb_desc_translucent);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        exitPage();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_UP closes the page, so a tap or drag ends it once rather than on every move
        // event.
        if (event.getAction() == MotionEvent.ACTION_UP){
            exitPage();
        }
        return super.onTouchEvent(event);
    }

    private void exitPage(){
        SharedPrefsUtils.setWtbDescFirst(this, false);
        finish();
    }
}
