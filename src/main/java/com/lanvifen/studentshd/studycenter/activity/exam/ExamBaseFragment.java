/*
 * Base for exam item fragments: it binds the host activity as ExamCallback, confirms leaving the
 * exam, handles swipes and previous/next navigation behind a confirmation dialog, and swaps the
 * title between a scoring spinner and plain text. Subclasses must implement stopRecording, which
 * is called before the fragment asks the host to remove it.
 */
package com.lanvifen.studentshd.studycenter.activity.exam;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.customview.GuestHintDialog;
import com.lanvifen.studentshd.global.customview.dialog.TwoBtnDialog;
import com.lanvifen.studentshd.global.utils.DeviceInfoUtil;
import com.lanvifen.studentshd.global.utils.LogUtils;
import com.lanvifen.studentshd.global.utils.ToastUtil;
import com.lanvifen.studentshd.main.fragment.base.SoundEngineFragment;

public abstract class ExamBaseFragment extends SoundEngineFragment implements View.OnTouchListener {
    protected ExamCallback examCallback;
    private GuestHintDialog exitDialog;
    protected String currentProcess = "1";
    protected float touchDownX;//滑动事件开始时的X位置
    protected boolean finishing;//是否点击了完成

    @Override
    protected void bindActivity(Context context) {
        super.bindActivity(context);
        if (context instanceof Activity) {
            // The host is used as the callback only when it is an Activity; if that Activity does
            // not implement ExamCallback the cast throws.
            examCallback = (ExamCallback) context;
        }
    }

    @Override
    public void setupContent() {
        showExitDialog();
    }

    protected void showExitDialog() {
        try {
            // The dialog is created once and reused, and shown only if not already visible.
            if (exitDialog == null) {
                String title = "答题记录已保存，确定退出吗？";
                exitDialog = new GuestHintDialog(activity, dialogClickListener, title);
            }
            if (!exitDialog.isShowing()) {
                exitDialog.show();
            }
        } catch (Exception e) {
            LogUtils.error("ExamBaseFragment", "backmethodExam——>e=" + e.toString());
        }
    }

    private View.OnClickListener dialogClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (exitDialog != null) {
                exitDialog.dismiss();
            }
            // Any button dismisses the dialog; only the confirm button marks finishing and exits.
            if (v.getId() == R.id.custom_confirm_tv) {
                finishing = true;
                examCallback.exit();
            }
        }
    };

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                float moveX = event.getX();
                break;
            case MotionEvent.ACTION_UP:
                handleSwipe(event.getX());
                break;
        }
        // Every touch event is consumed; the direction is judged only on ACTION_UP against the X
        // saved on ACTION_DOWN.
        return true;
    }

    private void handleSwipe(float upX) {
        // A swipe must travel more than a third of the screen width, e.g. more than 400 px on a
        // 1200 px screen: rightward means previous, leftward means next.
        if (upX - touchDownX > DeviceInfoUtil.screenWidth / 3) {//swipe to the previous article
            switchSentence(0);
        } else if (upX - touchDownX < -DeviceInfoUtil.screenWidth / 3) {//swipe to the next article
            switchSentence(1);
        }
    }

    /**
     * 切换题目：0-上一题，1-下一题
     */
    protected void switchSentence(final int action) {
        if (action == 0) {
            // "Previous" is refused only when currentProcess is "1"; "next" always asks.
            if ("1".equals(currentProcess)) {
                ToastUtil.getInstance().showToast(activity, "已经是第一题了.", true);
            } else {
                showSwitchConfirm(0);
            }
        } else {
            showSwitchConfirm(1);
        }
    }

    private void showSwitchConfirm(int action) {
        final TwoBtnDialog dialog = new TwoBtnDialog(activity);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setTitleText("").setContent("确定要离开此题吗？")
                .setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // Confirming stops recording before telling the host which way to move and
                        // asking it to remove this fragment.
                        stopRecording();
                        finishing = true;
                        if (action == 0) {
                            examCallback.onSendMsg("EXAM_PREV");
                        } else {
                            examCallback.onSendMsg("EXAM_NEXT");
                        }
                        examCallback.onRemoveFragment();
                    }
                }).setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        }).setConfirmText("确定").setCancelText("取消").show();
    }

    /**
     * @param showRotation 是否显示评分中
     */
    public void showScoringState(TextView scoreTv, boolean showRotation, Animation rotateAnim) {
        // The spinner and "评分中…" appear only when asked to and the text view exists; showText
        // undoes both.
        if (showRotation && scoreTv != null) {
            showTitleCenterIcon(R.drawable.net_rotate, rotateAnim);
            scoreTv.setText("评分中…");
        }
    }

    public void showText(TextView scoreTv, String values) {
        // The title icon is hidden even when the text view is null.
        hideTitleCenterIcon();
        if (scoreTv != null) {
            scoreTv.setText(values);
        }
    }


    @Override
    protected abstract void stopRecording();

    public interface ExamCallback {

        void onSendMsg(String type);

        void onSendMsg(String k, String v);

        void onRemoveFragment();

        void exit();

    }
}
