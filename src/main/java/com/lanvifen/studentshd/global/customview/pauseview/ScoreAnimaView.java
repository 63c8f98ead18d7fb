package com.lanvifen.studentshd.global.customview.pauseview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A score that rises from its row (viewTop) and fades; at the end the callback is told the score,
 * the row and the label it showed.
 */
public class ScoreAnimaView extends AppCompatTextView {

    public interface ScoreAnimaCallback {
        int scoreAnimaEnd(int score, int viewTop, String strY);
    }

    private ScoreAnimaCallback callback;

    public ScoreAnimaView(Context context) {
        super(context);
    }

    public ScoreAnimaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScoreAnimaCallback(ScoreAnimaCallback callback) {
        this.callback = callback;
    }

    /** Shows label at viewTop, floats it up by its own height and fades it out, then reports. */
    public void startAnima(final int score, final int viewTop, final String label) {
        setText(label);
        setAlpha(1f);
        setVisibility(VISIBLE);
        setTranslationY(viewTop);
        animate().translationY(viewTop - Math.max(getHeight(), 1) * 2f).alpha(0f).setDuration(800)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        setVisibility(INVISIBLE);
                        animate().setListener(null);
                        if (callback != null) {
                            callback.scoreAnimaEnd(score, viewTop, label);
                        }
                    }
                }).start();
    }
}
