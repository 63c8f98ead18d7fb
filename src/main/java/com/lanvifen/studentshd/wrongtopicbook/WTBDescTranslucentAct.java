/*
 * Translucent description screen for the wrong-topic book that closes on back press or on any
 * touch release, clearing the WtbDescFirst preference before finishing.
 */
package com.lanvifen.studentshd.wrongtopicbook;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;

import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.utils.AppPrefs;

/**
 * 错题本介绍界面
 */
public class WTBDescTranslucentAct extends Activity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.act_wtb_desc_translucent);
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
    closeWithAnimation();
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // Only the release ends the screen, so a single tap closes it once.
    if (event.getAction() == MotionEvent.ACTION_UP) {
      closeWithAnimation();
    }
    return super.onTouchEvent(event);
  }

  private void closeWithAnimation() {
    AppPrefs.setWtbDescFirst(this, false);
    finish();
  }

}
