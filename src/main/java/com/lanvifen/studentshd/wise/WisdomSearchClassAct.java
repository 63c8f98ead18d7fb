/*
 * Screen where a student searches for a class currently in session and opens the history of class
 * bags. On creation it fires two list requests. The isonclass=0 list fills classList for the
 * history dialog, and the isonclass=1 list is checked against the record id kept in AppPrefs to
 * jump straight back into a class already joined. Tapping search animates the pet and history
 * panel away, requests the on-class list again and starts a 3.2-second timer. When the timer ends
 * it shows either the found classes or a failure message, then reverses the animation. All replies
 * arrive through onReqSuccess and onReqFailure, told apart by request code.
 */
package com.lanvifen.studentshd.wise;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvifen.ekwplugins.utils.JsonBuilder;
import com.lanvifen.studentshd.EkwStudentApp;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.entity.WisdomHistoryBean;
import com.lanvifen.studentshd.global.customview.WaveView;
import com.lanvifen.studentshd.global.utils.AppPrefs;
import com.lanvifen.studentshd.global.utils.DensityUtils;
import com.lanvifen.studentshd.global.utils.ScaleTouchUtils;
import com.lanvifen.studentshd.global.utils.TextViewStyleUtils;
import com.lanvifen.studentshd.global.utils.ToastManager;
import com.lanvifen.studentshd.main.activity.base.NetWorkAct;
import com.lanvifen.studentshd.wise.dialog.WisdomClassNowDialog;
import com.lanvifen.studentshd.wise.dialog.WisdomHistoryDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>智能课堂界面.</p>
 */

public class WisdomSearchClassAct extends NetWorkAct implements NetWorkAct.ReqResultListener {

    private ImageView searchButton;
    private TextView statusText;
    private ImageView petImage;
    private ImageView arrowImage;
    private TextView historyButton;
    private View historyLayout;
    private WaveView waveView;
    private ImageView fakeWaveImage;

    /**
     * Y positions are captured when a search starts; resetSearchAnimation uses them to move the
     * views back.
     */
    private float petStartY = 0;
    private float historyStartY = 0;
    /**
     * Set once any isonclass=0 list has arrived, so the history tap stops re-requesting even when
     * the list came back empty.
     */
    private boolean hasLoadedClasses = false;
    /**
     * True from a search tap until the timer finishes, so onResume knows to restart the countdown.
     */
    private boolean searchPending = false;
    private List<WisdomHistoryBean> classList = new ArrayList<>();
    /**
     * Only the search reply (40202) fills this list, and only when that reply is non-empty, so an
     * empty reply keeps the entries of an earlier search.
     */
    private List<WisdomHistoryBean> onClassList = new ArrayList<>();
    /**
     * Ticks are ignored. The on-class list is read only when the countdown ends, about 3.2 s after
     * start, so a 40202 reply arriving later than that is not shown for this search.
     */
    private CountDownTimer searchTimer = new CountDownTimer(3200, 1000) {
        @Override
        public void onTick(long l) {
        }

        @Override
        public void onFinish() {
            setSearchingState(false);
            searchPending = false;
            // The dialog and failure display are skipped once the activity is finishing; the
            // searching state above is still reset.
            if (!isFinishing()) {
                if (onClassList.size() > 0) {
                    new WisdomClassNowDialog(activity, onClassList).show();
                    // The search animation is reversed right away here, while the failure path
                    // waits two more seconds in showSearchFailed.
                    resetSearchAnimation();
                } else {
                    showSearchFailed();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_wisdom_class);
        bindViews();
        preloadClassLists();
        initListeners();
        onViewsInitialized();
    }

    private void preloadClassLists() {
        arrowImage.setImageResource(R.drawable.bg_anim_arrow_up);
        AnimationDrawable animationDrawable = (AnimationDrawable) arrowImage.getDrawable();
        animationDrawable.start();
        // Both preloads pass false as the last argument, unlike the history tap. Request 40217
        // feeds the history list and 40222 the rejoin check.
        reqPostParams("https://mapi.school.example/stuhd/wise/classbaglist", new String[]{"uid", "isonclass"}, new String[]{EkwStudentApp.getInstance().getUid(), "0"}, 40217, this, false);
        reqPostParams("https://mapi.school.example/stuhd/wise/classbaglist", new String[]{"uid", "isonclass"}, new String[]{EkwStudentApp.getInstance().getUid(), "1"}, 40222, this, false);
    }

    private void initListeners() {
        // With the button itself neither clickable nor focusable, touches and clicks on it are
        // handled by historyLayout.
        historyButton.setClickable(false);
        historyButton.setFocusableInTouchMode(false);
        historyButton.setFocusable(false);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // startSearchAnimation reads the view positions before setSearchingState swaps the
                // button image. The button stays disabled until the reverse animation in
                // resetSearchAnimation ends.
                startSearchAnimation();
                requestOnClassList();
                setSearchingState(true);
                searchButton.setEnabled(false);
                // Cancelled in onPause and restarted in onResume, since onFinish does not run
                // after a cancel.
                searchPending = true;
                searchTimer.start();
            }
        });
        historyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Once a list is loaded, the history dialog opens straight away; otherwise request
                // 40201 fetches the list and its reply opens the dialog.
                if (classList.size() <= 0 && !hasLoadedClasses) {
                    reqPostParams("https://mapi.school.example/stuhd/wise/classbaglist", new String[]{"uid", "isonclass"}, new String[]{EkwStudentApp.getInstance().getUid(), "0"}, 40201, WisdomSearchClassAct.this, true);
                } else {
                    showClassListDialog(true);
                }
            }
        });
        setupDragListener(historyLayout);
        findViewById(R.id.title_iv_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WisdomSearchClassAct.this.finish();
            }
        });

    }

    /**
     * success is passed on to the dialog; it is false only after request 40201 fails.
     */
    private void showClassListDialog(boolean success) {
        if (!isFinishing()) {
            new WisdomHistoryDialog(activity, classList, success).show();
        }
    }

    private void setSearchingState(boolean searching) {
        if (searching) {
            // Searching shrinks the static wave image to half size and runs the drawn wave.
            // Stopping resets the wave and restores the image, but leaves the status text and
            // button image to the callers.
            fakeWaveImage.animate().scaleX(0.5f).scaleY(0.5f).setDuration(100).start();
            statusText.setText("努力探测课程中...");
            statusText.setVisibility(View.VISIBLE);
            searchButton.setImageResource(R.drawable.anim_wisdom_searching);
            waveView.startWave();
        } else {
            waveView.stopWave();
            waveView.resetWave();
            fakeWaveImage.animate().scaleX(1f).scaleY(1f).start();
        }
    }

    private void requestOnClassList() {
        reqPostParams("https://mapi.school.example/stuhd/wise/classbaglist",
                new String[]{"uid", "isonclass"}, new String[]{EkwStudentApp.getInstance().getUid(), "1"},
                40202, WisdomSearchClassAct.this, false);
    }

    private void startSearchAnimation() {
        searchButton.setEnabled(false);
        // Each view moves down by its own current Y and fades. For example, with the pet at y =
        // 200 it travels 200 px down and its alpha goes to 0.
        petStartY = petImage.getY();
        historyStartY = historyLayout.getY();
        animateViewY(petImage, petStartY);
        animateViewY(historyLayout, historyStartY);
    }

    private void resetSearchAnimation() {
        statusText.setVisibility(View.INVISIBLE);
        searchButton.setImageResource(R.drawable.ic_start_search_class);
        float curPetY = petImage.getY();
        float curHistoryY = historyLayout.getY();
        // The offsets undo the start move: a start of 200 and a current 400 give -200, and a
        // negative offset also brings alpha back to 1.
        animateViewY(petImage, petStartY - curPetY);
        animateViewY(historyLayout, historyStartY - curHistoryY);
        // This listener on the pet's animator re-enables searching once the move back ends. It
        // then removes itself so later animations on the pet do not trigger it.
        petImage.animate().setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                searchButton.setEnabled(true);
                petImage.animate().setListener(null);
            }
        });
    }

    private void animateViewY(View view, float yBy) {
        // Downward or zero moves fade the view out; upward moves fade it in.
        float alpha = yBy < 0 ? 1f : 0f;
        view.animate().translationYBy(yBy).alpha(alpha).start();
    }

    private void bindViews() {
        searchButton = (ImageView) findViewById(R.id.iv_wisdom_search);
        statusText = (TextView) findViewById(R.id.tv_wisdom_search);
        petImage = (ImageView) findViewById(R.id.iv_wisdom_pet);
        arrowImage = (ImageView) findViewById(R.id.iv_anim_arrow_up);
        historyButton = (TextView) findViewById(R.id.btn_wisdom_open_history);
        historyLayout = findViewById(R.id.layout_wisdom_open_history);

        waveView = (WaveView) findViewById(R.id.iv_wisdom_search_wave);
        fakeWaveImage = (ImageView) findViewById(R.id.iv_wisdom_fake_wave);
        // The minimum wave radius is converted from 60 dp to pixels for the current screen
        // density, and the wave is drawn opaque white.
        waveView.setmRadiusMin(DensityUtils.dpToPx(activity, 60));
        waveView.setmWaveColor(0xffffffff);

        ScaleTouchUtils.applyScaleTouch(searchButton);
        TextViewStyleUtils.applyStyleWithRadii(this,
                historyButton,
                R.color.wisdom_history_btn_text,
                R.color.wisdom_history_btn_text,
                R.color.wisdom_history_btn_bg,
                R.color.wisdom_history_btn_bg,
                10,
                10,
                0,
                0);

        setTitleTextColor(true, "智慧课堂", -1);
        setLeftIcon(true, R.drawable.white_back_selector);
    }

    @Override
    public void onReqSuccess(String result, int reqCode) {
        switch (reqCode) {
            case 40201:
                classList = JsonBuilder.toObjectArray(result, WisdomHistoryBean.class);
                hasLoadedClasses = true;
                // The dialog opens with true because the request succeeded.
                showClassListDialog(hasLoadedClasses);
                break;
            case 40202:
                List<WisdomHistoryBean> onClassList1 = JsonBuilder.toObjectArray(result, WisdomHistoryBean.class);
                if (onClassList1.size() > 0) {
                    onClassList.clear();
                    onClassList.addAll(onClassList1);
                }
                break;
            case 40217:
                classList = JsonBuilder.toObjectArray(result, WisdomHistoryBean.class);
                hasLoadedClasses = true;
                break;
            case 40222:
                List<WisdomHistoryBean> onClassList2 = JsonBuilder.toObjectArray(result, WisdomHistoryBean.class);
                // A non-empty on-class list is searched for the record id that
                // WisdomHomeWorkActivity saved. A match reopens that screen with the class,
                // teacher, record and bag ids and beginClass set, and this screen closes.
                if (onClassList2.size() > 0) {
                    for (WisdomHistoryBean classBean : onClassList2) {
                        String curId = AppPrefs.getWisdomClassId(WisdomSearchClassAct.this);
                        if (curId.equals(classBean.getId())) {
                            Intent in = new Intent(WisdomSearchClassAct.this, WisdomHomeWorkActivity.class);
                            in.putExtra("classId", classBean.get_class());
                            in.putExtra("id", classBean.getId());
                            in.putExtra("tid", classBean.getTeaId());
                            in.putExtra("className", classBean.getName());
                            in.putExtra("classBagId", classBean.getBagId());
                            in.putExtra("beginClass", true);
                            startActivity(in);
                            finish();
                        }
                    }
                    // After the check, the stored id is overwritten with the text "null", whether
                    // or not a match was found.
                    AppPrefs.setWisdomClassId(WisdomSearchClassAct.this, "null");
                }
                break;
        }
    }

    @Override
    public void onReqFailure(int code, String rs, int reqCode) {
        switch (reqCode) {
            // Failures of 40217, 40202 and 40222 are ignored; while hasLoadedClasses is false, the
            // history list is simply requested again on tap.
            case 40217:
                break;
            case 40201:
                ToastManager.getInstance().showMessage(activity, rs);
                showClassListDialog(false);
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancelling keeps onFinish from running while paused; onResume then starts the full 3.2 s
        // again rather than the remaining time.
        if (searchTimer != null) {
            searchTimer.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (searchPending && searchTimer != null) {
            searchTimer.start();
        }
    }

    /**
     * The failure image and text stay for 2 s before the search animation is reversed and the
     * button re-enabled.
     */
    private void showSearchFailed() {
        statusText.setText("暂未发现正在上的课程");
        statusText.setVisibility(View.VISIBLE);
        searchButton.setImageResource(R.drawable.ic_wisdom_search_failed);
        CountDownTimer failedTimer = new CountDownTimer(2000, 1000) {
            @Override
            public void onTick(long l) {
            }

            @Override
            public void onFinish() {
                resetSearchAnimation();
            }
        };
        failedTimer.start();
    }

    // An upward swipe (vertical travel more than twice the horizontal) counts as a click.
    private void setupDragListener(View v) {
        v.setOnTouchListener(new View.OnTouchListener() {
            float lastX = 0, lastY = 0;
            float movedX = 0, movedY = 0;

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        lastX = motionEvent.getX();
                        lastY = motionEvent.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        movedX = motionEvent.getX() - lastX;
                        movedY = motionEvent.getY() - lastY;
                        // rate compares vertical to horizontal travel. Moving 10 px right and 30
                        // px up gives -30/10 = -3, which is below -2, so it clicks. A straight
                        // upward move gives negative infinity and also clicks, while no movement
                        // gives NaN and does not.
                        float rate = movedY / Math.abs(movedX);
                        if (rate < -2) {
                            view.performClick();
                            lastX = lastY = movedX = movedY = 0;
                            // Returning true consumes this UP so the view's own click handling
                            // does not also run. On other events, returning false lets ordinary
                            // taps reach the click listener.
                            return true;
                        } else {
                            lastX = lastY = movedX = movedY = 0;
                        }
                        break;
                }
                return false;
            }
        });
    }
}
